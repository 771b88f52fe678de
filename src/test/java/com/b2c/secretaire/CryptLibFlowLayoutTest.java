/*
 * Checks two common pieces under Robolectric. CryptLib must produce the same Base64 cipher text as
 * a plain AES/CBC/PKCS5Padding cipher built from the server's key scheme, and must turn back only
 * its own cipher text. FlowLayout must wrap its children into rows and leave out the GONE ones.
 */
package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.b2c.secretaire.common.CryptLib;
import com.b2c.secretaire.common.FlowLayout;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptLibFlowLayoutTest {

    @Test
    public void encryptsAsTheServerDoesAndDecryptsOnlyCipherText() throws Exception {
        CryptLib crypt = CryptLib.getInstance();
        // The server's scheme: AES-256-CBC, key = 32 hex chars of SHA-256(app key), IV = app key padded with '0'.
        String hex = String.format("%064x", new BigInteger(1,
                MessageDigest.getInstance("SHA-256").digest("YOUR_APP_KEY".getBytes(StandardCharsets.UTF_8))));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first 32 hex characters give 32 ASCII bytes, which is an AES-256 key, and the padded
        // IV string is 16 bytes, one AES block.
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("YOUR_APP_KEY0000".getBytes(StandardCharsets.UTF_8)));
        String sealed = crypt.encrypt("Meet at 10");
        // Equal strings show that encryption is deterministic for a fixed key and IV, so the app's
        // output matches what the server computes.
        assertEquals(Base64.getEncoder().encodeToString(aes.doFinal("Meet at 10".getBytes(StandardCharsets.UTF_8))), sealed);
        assertEquals("Meet at 10", crypt.decrypt(sealed));

        // Twenty characters repeated five times make 100 bytes, which padding takes to 112 bytes,
        // seven blocks, so chaining across several blocks is covered.
        String longText = "Call Ann, then Bob. ".repeat(5);
        assertEquals(longText, crypt.decrypt(crypt.encrypt(longText)));
        // Text that is not Base64 cipher text, here plain words or a number, decrypts to an empty
        // string rather than throwing.
        assertEquals("", crypt.decrypt("Meet at 10"));
        assertEquals("", crypt.decrypt("0.0"));
    }

    @Test
    public void wrapsChildrenIntoRowsSkippingGoneOnes() {
        Context app = RuntimeEnvironment.getApplication();
        FlowLayout flow = new FlowLayout(app, null);
        flow.setPadding(10, 10, 10, 10);
        for (int i = 0; i < 4; i++) {
            LinearLayout.LayoutParams chip = new LinearLayout.LayoutParams(100, 40);
            chip.setMargins(5, 5, 5, 5);
            flow.addView(new View(app), chip);
        }
        flow.getChildAt(1).setVisibility(View.GONE);
        flow.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With margins each chip takes 110 by 50. The width of 250 less 10 padding on each side
        // leaves 230, so chips 0 and 2 fill the first row and chip 3 wraps, giving a height of 10
        // + 50 + 50 + 10 = 120.
        assertEquals(120, flow.getMeasuredHeight());
        flow.layout(0, 0, 250, 120);
        assertEquals(15, flow.getChildAt(0).getLeft());
        // Chip 2 sits right after chip 0, at 10 + 110 + 5 = 125, because the GONE chip 1 takes no
        // space.
        assertEquals(125, flow.getChildAt(2).getLeft());
        assertEquals(15, flow.getChildAt(2).getTop());
        assertEquals(15, flow.getChildAt(3).getLeft());
        // The second row starts at a top of 10 + 50 + 5 = 65.
        assertEquals(65, flow.getChildAt(3).getTop());
    }
}
