/*
 * Stand-in for the app's backend service (Webservices/WebServices, base ".../service.svc/"), which
 * can't be had. It keeps users, member links and messages in memory and answers every endpoint the
 * app calls on a loopback port. Every answer is HTTP 200 with a JSON body: StatusCode 200 = done,
 * 300 = refused (StatusDescription says why), 301 = wrong or stale token.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private static final String ROOT = "/service.svc/";
    private static final List<String> OPEN = Arrays.asList("Registration", "Get_OTP", "User_Login");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final List<Relation> relations = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Media> media = new HashMap<>();
    private int lastId;
    private HttpServer server;

    public BackendServer() {
    }

    /** Binds 127.0.0.1 on a free port. */
    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext(ROOT, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** For example "http://127.0.0.1:40123/service.svc/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    /** The OTP a real server would send by SMS, or null when none is pending. For tests. */
    public synchronized String otpFor(String countryCode, String mobileNo) {
        User u = findUser(countryCode, mobileNo);
        return u == null ? null : u.otp;
    }

    /** The push token FCM_Token or User_Login stored last, or null. For tests. */
    public synchronized String fcmTokenFor(String userId) {
        User u = user(userId);
        return u == null ? null : u.fcmToken;
    }

    /** Makes the user's token stale: every call with it then answers 301. For tests. */
    public synchronized void expireToken(String userId) {
        User u = user(userId);
        if (u != null) {
            u.token = null;
        }
    }

    // ---- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(ROOT.length());
        byte[] in = ex.getRequestBody().readAllBytes();
        if ("GET".equals(ex.getRequestMethod())) {
            Media m = media.get(name);
            ex.getResponseHeaders().set("Content-Type", m == null ? "text/plain" : m.type);
            byte[] out = m == null ? new byte[0] : m.data;
            ex.sendResponseHeaders(m == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
            return;
        }
        Map<String, Object> out;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, Media> files = new HashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(in, type, p, files);
            } else if (in.length > 0) {
                JsonObject o = gson.fromJson(new String(in, StandardCharsets.UTF_8), JsonObject.class);
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    p.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            User me = OPEN.contains(name) ? null : user(p.get("User_ID"));
            if (!OPEN.contains(name) && (me == null || me.token == null || !me.token.equals(p.get("Token")))) {
                out = status(301, "Your session has expired. Please log in again.");
            } else {
                out = call(name, me, p, files);
            }
        } catch (RuntimeException e) {
            out = status(500, "Server error: " + e);
        }
        byte[] body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Map<String, Object> call(String name, User me, Map<String, String> p, Map<String, Media> files) {
        switch (name) {
            case "Registration": return registration(p);
            case "Get_OTP": return getOtp(p);
            case "User_Login": return login(p);
            case "FCM_Token":
                if (p.get("FCMToken") != null) {
                    me.fcmToken = p.get("FCMToken");
                }
                return ok(null);
            case "Get_Member_Relations": return members(me, Boolean.parseBoolean(p.get("Is_Manager")) ? 1 : 2);
            case "Get_Parent_List": return members(me, 1);
            case "Get_All_Requests": return members(me, 3);
            case "Member_Senders": return members(me, 4);
            case "Send_Request": return sendRequest(me, p);
            case "Change_Request_Status": return changeRequestStatus(me, p);
            case "Send_Message": return sendMessage(me, p, files);
            case "Get_All_Message": return allMessages(me, p);
            case "Done_Activity": return doneActivity(me, p);
            case "Remove_Activity": return removeActivity(me, p);
            case "Delete_Media": return deleteMedia(me, p);
            default: return status(404, "Unknown service " + name);
        }
    }

    /** Splits a multipart/form-data body into text fields and file parts. */
    private void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, Media> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) {
            return;
        }
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no CRLF in front of it.
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        int step = delimiter.length - 2;
        // A delimiter followed by "--" closes the body.
        while (pos >= 0 && pos + step + 2 <= body.length && body[pos + step] != '-') {
            int start = pos + step + 2;
            int end = indexOf(body, delimiter, start);
            if (end < 0) {
                return;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            if (n.find()) {
                if (f.find()) {
                    files.put(n.group(1), new Media(f.group(1), t.find() ? t.group(1).trim() : "application/octet-stream", content));
                } else {
                    fields.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- accounts

    private Map<String, Object> registration(Map<String, String> p) {
        String cc = digits(p.get("Country_Code")), mobile = digits(p.get("Mobile_No"));
        String name = p.get("Username") == null ? "" : p.get("Username").trim();
        if (cc.isEmpty() || mobile.isEmpty()) {
            return status(300, "Please enter a valid country code and mobile number.");
        }
        if (name.isEmpty()) {
            return status(300, "Please enter your name.");
        }
        if (findUser(cc, mobile) != null) {
            return status(300, "This mobile number is already registered. Please log in.");
        }
        User u = new User();
        u.id = nextId();
        u.name = name;
        u.countryCode = cc;
        u.mobile = mobile;
        u.isParent = Boolean.parseBoolean(p.get("Is_Parent"));
        u.otp = newOtp();
        users.add(u);
        return ok(map("OTP", u.otp));
    }

    private Map<String, Object> getOtp(Map<String, String> p) {
        if (digits(p.get("Country_Code")).isEmpty() || digits(p.get("Mobile_No")).isEmpty()) {
            return status(300, "Please enter a valid country code and mobile number.");
        }
        User u = findUser(p.get("Country_Code"), p.get("Mobile_No"));
        if (u == null) {
            return status(300, "This mobile number is not registered. Please sign up first.");
        }
        u.otp = newOtp();
        return status(200, "The OTP has been sent to your mobile number.");
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = findUser(p.get("Country_Code"), p.get("Mobile_No"));
        if (u == null) {
            return status(300, "This mobile number is not registered. Please sign up first.");
        }
        String otp = p.get("OTP") == null ? "" : p.get("OTP").trim();
        if (u.otp == null || !u.otp.equals(otp)) {
            return status(300, "The OTP you entered is not valid.");
        }
        u.otp = null;
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        u.token = token.toString();
        if (p.get("FCMToken") != null && !p.get("FCMToken").isEmpty()) {
            u.fcmToken = p.get("FCMToken");
        }
        return ok(map("USER_ID", u.id, "TOKEN", u.token, "IS_PARENT", u.isParent, "NAME", u.name,
                "MOBILE_NO", u.mobile, "ROLE_ID", u.isParent ? "1" : "2"));
    }

    // ---- member links (secretary -> manager)

    /** which: 1 my managers, 2 my secretaries, 3 requests waiting for my answer, 4 linked managers. */
    private Map<String, Object> members(User me, int which) {
        List<Object> list = new ArrayList<>();
        for (Relation r : relations) {
            if (which == 1 && r.secretary == me || which == 2 && r.manager == me
                    || which == 3 && r.manager == me && !r.accepted || which == 4 && r.secretary == me && r.accepted) {
                list.add(member(r, me));
            }
        }
        return ok(list);
    }

    private Map<String, Object> sendRequest(User me, Map<String, String> p) {
        User target = p.get("Parent_ID") != null ? user(p.get("Parent_ID")) : byNumber(p.get("Mobile_No"));
        if (target == null) {
            return status(300, "This number is not registered with the app yet.");
        }
        if (target == me) {
            return status(300, "You can't send a request to yourself.");
        }
        if (!target.isParent) {
            return status(300, target.name + " is not registered as a manager.");
        }
        Relation r = null;
        for (Relation x : relations) {
            if (x.secretary == me && x.manager == target) {
                r = x;
            }
        }
        if (r == null) {
            r = new Relation();
            r.id = nextId();
            r.secretary = me;
            r.manager = target;
            relations.add(r);
        }
        return ok(member(r, me));
    }

    private Map<String, Object> changeRequestStatus(User me, Map<String, String> p) {
        Relation r = null;
        for (Relation x : relations) {
            if (x.id.equals(p.get("Ref_ID")) && (x.secretary == me || x.manager == me)) {
                r = x;
            }
        }
        if (r == null) {
            return status(300, "This request no longer exists.");
        }
        Map<String, Object> m = member(r, me);
        if ("1".equals(p.get("Request_Status"))) {
            if (me != r.manager) {
                return status(300, "Only the manager can accept this request.");
            }
            r.accepted = true;
            m.put("STATUS", "1");
        } else if ("0".equals(p.get("Request_Status"))) {
            relations.remove(r);
            m.put("STATUS", "0");
        } else {
            return status(300, "Unknown request status.");
        }
        return ok(m);
    }

    /** The other side of r as the viewer sees it: STATUS 1 linked, 3 I asked, 2 I must answer. */
    private static Map<String, Object> member(Relation r, User viewer) {
        User other = viewer == r.secretary ? r.manager : r.secretary;
        String status = r.accepted ? "1" : viewer == r.secretary ? "3" : "2";
        return map("USER_ID", other.id, "NAME", other.name, "MOBILE_NO", other.mobile,
                "COUNTRY_CODE", other.countryCode, "STATUS", status, "REF_ID", r.id,
                "RELATION", other == r.manager ? "Manager" : "Secretary");
    }

    // ---- messages

    private Map<String, Object> sendMessage(User me, Map<String, String> p, Map<String, Media> files) {
        List<Receiver> to = new ArrayList<>();
        for (String number : nz(p.get("MobileNumbers")).split(",")) {
            for (Relation r : relations) {
                if (r.secretary == me && r.accepted && r.manager.hasNumber(number) && receiver(to, r.manager) == null) {
                    Receiver x = new Receiver();
                    x.user = r.manager;
                    to.add(x);
                }
            }
        }
        if (to.isEmpty()) {
            return status(300, "Please choose at least one of your managers.");
        }
        long now = System.currentTimeMillis() / 1000L;
        String on = nz(p.get("Scheduled_On")).trim();
        if (!on.isEmpty() && !on.matches("\\d+")) {
            return status(300, "Please choose a valid date and time.");
        }
        Message m = new Message();
        m.id = nextId();
        m.sender = me;
        m.receivers = to;
        m.text = p.get("Message");
        m.contacts = p.get("Contacts");
        m.latitude = p.get("Latitude");
        m.longitude = p.get("Longitude");
        m.created = now;
        m.scheduled = on.isEmpty() ? now : Long.parseLong(on) > 99999999999L ? Long.parseLong(on) / 1000L : Long.parseLong(on);
        m.image = store(m.id, files.get("ImageFile"));
        m.video = store(m.id, files.get("VideoFile"));
        messages.add(m);
        Map<String, Object> out = view(m, me, TimeZone.getDefault());
        out.put("StatusCode", 200);
        out.put("StatusDescription", "Your message has been sent.");
        return out;
    }

    private String store(String messageId, Media file) {
        if (file == null) {
            return "";
        }
        String path = "Media/" + messageId + "/" + file.name.replaceAll("[^A-Za-z0-9._-]", "_");
        media.put(path, file);
        return baseUrl() + path;
    }

    /** Both the user's sent and received messages, whatever Is_Sender and DateTime say. */
    private Map<String, Object> allMessages(User me, Map<String, String> p) {
        TimeZone zone = TimeZone.getTimeZone(p.get("TimeZone") == null ? "GMT" : p.get("TimeZone"));
        List<Object> list = new ArrayList<>();
        for (Message m : messages) {
            Receiver mine = receiver(m.receivers, me);
            if (m.sender == me ? !m.deleted : mine != null && !mine.deleted) {
                list.add(view(m, me, zone));
            }
        }
        boolean parentExists = false;
        for (Relation r : relations) {
            parentExists |= r.secretary == me && r.accepted;
        }
        Map<String, Object> out = ok(list);
        out.put("Parent_Exists", parentExists);
        out.put("Is_Free_User", false);
        out.put("Is_Trial", false);
        out.put("Trial_Text", "");
        return out;
    }

    /** A message as the viewer sees it: the sender gets the receivers, a receiver his own flags. */
    private static Map<String, Object> view(Message m, User viewer, TimeZone zone) {
        boolean sent = m.sender == viewer;
        Receiver mine = receiver(m.receivers, viewer);
        // The sender's copy is completed once every receiver still on it is done.
        boolean anyLeft = false, allDone = true;
        List<Object> info = new ArrayList<>();
        for (Receiver r : sent ? m.receivers : new ArrayList<Receiver>()) {
            info.add(map("MESSAGE_ID", m.id, "SENDER_ID", m.sender.id, "RECEIVER_ID", r.user.id,
                    "IS_REMOVED", r.removed, "IS_DONE", r.done, "MOBILE_NO", r.user.mobile, "USER_NAME", r.user.name));
            anyLeft |= !r.removed;
            allDone &= r.removed || r.done;
        }
        boolean completed = sent ? anyLeft && allDone : mine.done;
        Map<String, Object> v = map("MESSAGE_ID", m.id, "SENDER_ID", m.sender.id, "SENDER_NAME", m.sender.name,
                "MESSAGE_TEXT", m.text, "IMAGES", m.image, "VIDEO", m.video, "CONTACTS", m.contacts,
                "LOCATION", m.latitude + "," + m.longitude, "LATITUDE", m.latitude, "LONGITUDE", m.longitude,
                "CREATED_ON", format("dd/MM/yyyy", m.created, zone), "MESSAGE_TIME", format("HH:mm", m.created, zone),
                "SELECTED_DATE", format("dd/MM/yyyy", m.scheduled, zone), "SELECTED_TIME", format("HH:mm", m.scheduled, zone),
                "MESSAGE_DATETIME", m.created, "SELECTED_DATETIME", m.scheduled,
                "IS_REMOVED", !sent && mine.removed, "isSent", sent, "isCompleted", completed);
        v.put("Receiver_Info", info);
        return v;
    }

    private Map<String, Object> doneActivity(User me, Map<String, String> p) {
        Message m = message(p.get("Message_ID"));
        Receiver r = m == null ? null : receiver(m.receivers, user(p.get("Receiver_ID") == null ? me.id : p.get("Receiver_ID")));
        if (r == null || r.user != me) {
            return status(300, "This activity was not found.");
        }
        r.done = true;
        return ok(null);
    }

    /** With Receiver_ID the sender takes one receiver off; without it the caller drops the message. */
    private Map<String, Object> removeActivity(User me, Map<String, String> p) {
        Message m = message(p.get("Message_ID"));
        String receiverId = nz(p.get("Receiver_ID"));
        Receiver r = m == null ? null : receiver(m.receivers, receiverId.isEmpty() ? me : user(receiverId));
        if (m != null && m.sender == me && receiverId.isEmpty()) {
            m.deleted = true;
            for (Receiver x : m.receivers) {
                x.removed = true;
            }
        } else if (r != null && !receiverId.isEmpty() && m.sender == me) {
            r.removed = true;
        } else if (r != null && receiverId.isEmpty()) {
            r.deleted = true;
        } else {
            return status(300, "This activity was not found.");
        }
        return ok(null);
    }

    /** Media_Type "1" drops the image, "2" the video, anything else both. */
    private Map<String, Object> deleteMedia(User me, Map<String, String> p) {
        Message m = message(p.get("Message_ID"));
        if (m == null || m.sender != me) {
            return status(300, "This activity was not found.");
        }
        String type = nz(p.get("Media_Type"));
        if (!type.equals("2") && !m.image.isEmpty()) {
            media.remove(m.image.substring(baseUrl().length()));
            m.image = "";
        }
        if (!type.equals("1") && !m.video.isEmpty()) {
            media.remove(m.video.substring(baseUrl().length()));
            m.video = "";
        }
        return ok(null);
    }

    // ---- helpers

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private String newOtp() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private User findUser(String countryCode, String mobile) {
        for (User u : users) {
            if (u.countryCode.equals(digits(countryCode)) && national(u.mobile).equals(national(mobile))) {
                return u;
            }
        }
        return null;
    }

    private User byNumber(String number) {
        for (User u : users) {
            if (u.hasNumber(number)) {
                return u;
            }
        }
        return null;
    }

    private Message message(String id) {
        for (Message m : messages) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static Receiver receiver(List<Receiver> list, User u) {
        for (Receiver r : list) {
            if (r.user == u) {
                return r;
            }
        }
        return null;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String digits(String s) {
        return nz(s).replaceAll("\\D", "");
    }

    /** Digits without leading zeros (trunk or international prefix). */
    private static String national(String s) {
        return digits(s).replaceFirst("^0+", "");
    }

    private static String format(String pattern, long seconds, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(new Date(seconds * 1000L));
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> status(int code, String description) {
        return map("StatusCode", code, "StatusDescription", description);
    }

    private static Map<String, Object> ok(Object resultData) {
        Map<String, Object> m = status(200, "Success");
        m.put("ResultData", resultData);
        return m;
    }

    private static final class User {
        String id, name, countryCode, mobile, otp, token, fcmToken;
        boolean isParent;

        /** A number with or without the country code, in any punctuation. */
        boolean hasNumber(String number) {
            String n = national(number);
            return !n.isEmpty() && (n.equals(national(mobile)) || n.equals(countryCode + national(mobile)));
        }
    }

    private static final class Relation {
        String id;
        User secretary, manager;
        boolean accepted;
    }

    private static final class Message {
        String id, text, contacts, latitude, longitude, image, video;
        User sender;
        long created, scheduled;
        boolean deleted;
        List<Receiver> receivers;
    }

    /** removed: taken off by the sender; deleted: dropped from the receiver's own list. */
    private static final class Receiver {
        User user;
        boolean removed, done, deleted;
    }

    private static final class Media {
        final String name, type;
        final byte[] data;

        Media(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }
}
