package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.b2c.secretaire.Webservices.WebServices;
import com.b2c.secretaire.model.LoginModel;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.CommonSharedPreferences;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/**
 * The host's part for the tests: the stand-in backend on a loopback port, users made through its
 * endpoints as the app makes them, calls held until the test answers them, and a wait that runs
 * the main looper until the app's network callbacks have arrived.
 */
final class StandIns {
    static final BackendServer backend = new BackendServer();
    private static long lastNumber = 9000000000L;
    private static HttpServer holder;
    private static final Queue<HttpExchange> held = new ConcurrentLinkedQueue<>();

    static {
        backend.start();
        System.setProperty("secretaire.api.url", backend.baseUrl());
        // On a device Retrofit sees Dalvik and answers on the main thread, as the app expects.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** A user as the app sees it after logging in. */
    static final class User {
        final String countryCode = "91";
        final String mobile = String.valueOf(++lastNumber);
        String id;
        String token;
        boolean manager;
    }

    private StandIns() {
    }

    static WebServices api() {
        return PushPop.getApiClient().getWebServices();
    }

    /** Registers a new user with the backend and logs in with the OTP it sent. */
    static User signedUp(String name, boolean manager) throws Exception {
        User user = new User();
        user.manager = manager;
        HashMap<String, String> request = new HashMap<>();
        request.put("Mobile_No", user.mobile);
        request.put("Country_Code", user.countryCode);
        request.put("Username", name);
        request.put("Is_Parent", String.valueOf(manager));
        request.put("OS", "1");
        assertEquals(200, api().callRegistration(request).execute().body().StatusCode);
        HashMap<String, String> login = new HashMap<>();
        login.put("Mobile_No", user.mobile);
        login.put("Country_Code", user.countryCode);
        login.put("OTP", backend.otpFor(user.countryCode, user.mobile));
        LoginModel answer = api().callLoginWs(login).execute().body();
        user.id = answer.resultData.userID;
        user.token = answer.resultData.token;
        return user;
    }

    /** The secretary asks the manager and the manager accepts. */
    static void linked(User secretary, User manager) throws Exception {
        HashMap<String, String> ask = session(secretary);
        ask.put("Mobile_No", manager.mobile);
        assertEquals(200, api().callSendRequest(ask).execute().body().statusCode);
        HashMap<String, String> list = session(manager);
        list.put("Is_Manager", "false");
        String refId = api().callGetMemberRelations(list).execute().body().arrayList.get(0).refID;
        HashMap<String, String> accept = session(manager);
        accept.put("Request_Status", "1");
        accept.put("Ref_ID", refId);
        assertEquals(200, api().callChangeRequestStatusWS(accept).execute().body().statusCode);
    }

    static HashMap<String, String> session(User user) {
        HashMap<String, String> map = new HashMap<>();
        map.put("User_ID", user.id);
        map.put("Token", user.token);
        return map;
    }

    /** Stores the user's session as LoginActivity does after a login. */
    static void signIn(User user) {
        Context context = RuntimeEnvironment.getApplication();
        new CommonSharedPreferences(context).getSharedPreference().edit()
                .putString("userID", user.id).putString("token", user.token)
                .putBoolean("isParent", user.manager).commit();
        SessionModel session = SessionModel.getInstance();
        session.userID = user.id;
        session.token = user.token;
        session.isParent = user.manager;
    }

    /** What a test does while the app's calls are held. */
    interface Step {
        void run() throws Exception;
    }

    /** The calls the app makes during the step wait at a server on this machine until answered. */
    static void holding(Step step) throws Exception {
        if (holder == null) {
            holder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            holder.createContext("/", held::add);
            holder.start();
        }
        System.setProperty("secretaire.api.url", "http://127.0.0.1:" + holder.getAddress().getPort() + "/service.svc/");
        try {
            step.run();
        } finally {
            System.setProperty("secretaire.api.url", backend.baseUrl());
        }
    }

    /** The oldest held call to the service, waited for at most ten seconds. */
    private static HttpExchange held(String service) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (HttpExchange call : held) {
                if (call.getRequestURI().getPath().endsWith("/" + service) && held.remove(call)) {
                    return call;
                }
            }
        }
        throw new AssertionError("no call to " + service);
    }

    /** Answers the oldest held call to the service with this HTTP status and body ("" for none). */
    static void answer(String service, int status, String body) throws Exception {
        reply(held(service), status, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers the oldest held call to the service as the stand-in backend does. */
    static void pass(String service) throws Exception {
        HttpExchange call = held(service);
        HttpURLConnection backendCall = (HttpURLConnection) new URL(new URL(backend.baseUrl()), call.getRequestURI().getPath()).openConnection();
        backendCall.setDoOutput(true);
        backendCall.setRequestProperty("Content-Type", call.getRequestHeaders().getFirst("Content-Type"));
        try (OutputStream body = backendCall.getOutputStream()) {
            body.write(call.getRequestBody().readAllBytes());
        }
        reply(call, 200, backendCall.getInputStream().readAllBytes());
    }

    private static void reply(HttpExchange call, int status, byte[] body) throws IOException {
        call.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            call.getResponseBody().write(body);
        }
        call.close();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
