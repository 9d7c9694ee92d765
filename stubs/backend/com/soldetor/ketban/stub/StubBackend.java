package com.soldetor.ketban.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server, which cannot be had: a small HTTP server on 127.0.0.1 that keeps
 * its state in memory. It holds accounts with access tokens, profile and search settings, option
 * and geo lists, photos to rate and the ratings given, want-to-meet requests and VIP plans, and
 * answers the endpoints under /api/v2/method/ that the app calls. Each photo that it names is served
 * at /photos/<id>.jpg as a plain placeholder, one solid colour a photo. Every endpoint that the app sends
 * accountId and accessToken to checks them and answers {"error":true} when they do not match.
 * Card payment is a billing stand-in: it answers unpaid unless a test's own call set it to accept,
 * and no account starts as VIP. A test can have it refuse every API request with an HTTP status.
 */
public class StubBackend {

    public static final String PATH = "/api/v2/method/";
    public static final String PHOTOS = "/photos/";

    /** Balance that paying for VIP from the balance takes; below it canPayWithBalance is 0. */
    public static final int VIP_BALANCE_PRICE = 1000;

    static final String[] TEXT_FIELDS = {"name", "about_me", "interested_in", "occupation", "home_town"};
    static final String[] GEO_FIELDS = {"country_id", "state_id", "city_id"};

    /** The option lists of the profile form, by the key the app sends and reads. */
    static final Map<String, JSONArray> PROFILE_OPTIONS = new LinkedHashMap<String, JSONArray>();

    static {
        String education = "High school|College|University|Postgraduate";
        String income = "Under 5 million VND|5 to 15 million VND|Over 15 million VND";
        String sexuality = "Straight|Gay|Bisexual";
        String often = "Never|Sometimes|Often";
        String partner = "Does not matter|Yes|No";
        options("i_am_here_for", "Friendship|Dating|Marriage");
        options("education", education);
        options("employment_status", "Student|Employed|Self-employed|Not working");
        options("income", income);
        options("status", "Single|Divorced|Widowed");
        options("family", "No kids|Kids living with me|Kids not living with me");
        options("want_more_kid", "Yes|No|Not sure");
        options("living_with", "Alone|With family|With friends");
        options("home_type", "Apartment|House|Dormitory");
        options("sexuality", sexuality);
        PROFILE_OPTIONS.put("height", range(150, 200, 5, " cm"));
        PROFILE_OPTIONS.put("weight", range(40, 120, 5, " kg"));
        options("body", "Slim|Average|Athletic|Large");
        options("hair", "Black|Brown|Blond|Red");
        options("eye", "Brown|Black|Blue|Green");
        options("religion", "None|Buddhism|Christianity|Other");
        options("chinese_sign", "Rat|Ox|Tiger|Cat|Dragon|Snake|Horse|Goat|Monkey|Rooster|Dog|Pig");
        options("smoking", often);
        options("drinking", often);
        options("pet", "None|Dog|Cat|Other");
        options("p_sexuality", sexuality);
        PROFILE_OPTIONS.put("p_age_from", range(18, 80, 1, ""));
        PROFILE_OPTIONS.put("p_age_to", range(18, 80, 1, ""));
        PROFILE_OPTIONS.put("p_height_from", range(150, 200, 5, " cm"));
        PROFILE_OPTIONS.put("p_height_to", range(150, 200, 5, " cm"));
        options("p_education", education);
        options("p_income", income);
        options("p_married_before", partner);
        options("p_have_kid", partner);
        options("p_want_more_kid", partner);
        options("p_same_religion", partner);
    }

    /** Search option lists by the stored key, which the search form names with _list. */
    static final String[][] SEARCH_OPTIONS = {
            {"p_i_am_here_for", "i_am_here_for_list", "i_am_here_for"},
            {"p_status", "status_list", "status"},
            {"p_family", "family_list", "family"}};

    static final int[] RADIUSES = {20, 30, 50, 100, 200, 500};

    /** {id, name, parent id}: countries, then states by country, then cities by state. */
    static final Object[][] COUNTRIES = {{1, "Vietnam", 0}, {2, "Thailand", 0}};
    static final Object[][] STATES = {{11, "Ha Noi", 1}, {12, "Ho Chi Minh City", 1}, {21, "Bangkok", 2}};
    static final Object[][] CITIES = {{111, "Ba Dinh", 11}, {112, "Cau Giay", 11}, {121, "District 1", 12},
            {211, "Pathum Wan", 21}};

    /** {planId, name, amount in VND, VIP days}. */
    static final Object[][] CARD_PLANS = {{1, "30 days VIP - 50,000 VND", 50000, 30},
            {2, "90 days VIP - 120,000 VND", 120000, 90}};
    static final Object[][] PHONE_PLANS = {{11, "7 days VIP - 15,000 VND", 15000, 7},
            {12, "30 days VIP - 50,000 VND", 50000, 30}};

    static final List<String> CARD_TELCOS = Arrays.asList("VIETTEL", "VMS", "VNP");

    /** One account of the server; its fields are what the endpoints read and change. */
    public static class Account {
        public final long id;
        public final String accessToken = UUID.randomUUID().toString();
        public final String name;
        public final int age;
        public final boolean woman;
        public int balance;
        public boolean ads = true;
        /** The last day of VIP membership, or null when the account is not VIP. */
        public LocalDate vipTill;
        public final Map<String, String> profile = new HashMap<String, String>();
        public final Map<String, String> search = new HashMap<String, String>();

        Account(long id, String name, int age, boolean woman, int balance, int stateId, int cityId) {
            this.id = id;
            this.name = name;
            this.age = age;
            this.woman = woman;
            this.balance = balance;
            profile.put("name", name);
            for (String key : TEXT_FIELDS) {
                profile.putIfAbsent(key, "");
            }
            for (String key : PROFILE_OPTIONS.keySet()) {
                profile.put(key, "0");
            }
            profile.put("country_id", Integer.toString(parent(STATES, stateId)));
            profile.put("state_id", Integer.toString(stateId));
            profile.put("city_id", Integer.toString(cityId));
            search.put("p_orientation", woman ? "1" : "2");
            search.put("p_age_from", "18");
            search.put("p_age_to", "35");
            search.putAll(Map.of("country_id", profile.get("country_id"), "state_id", profile.get("state_id"),
                    "city_id", profile.get("city_id"), "radius", "50"));
            for (String[] option : SEARCH_OPTIONS) {
                search.put(option[0], "0");
            }
        }
    }

    private final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    /** {photo id, owner id}. */
    private final List<long[]> photos = new ArrayList<long[]>();
    /** Ratings by account id, then photo id. */
    private final Map<Long, Map<Long, Integer>> ratings = new HashMap<Long, Map<Long, Integer>>();
    /** Answers of want-to-meet requests by "from:to". */
    private final Map<String, String> wantToMeet = new HashMap<String, String>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();
    private final Map<String, Integer> requests = new HashMap<String, Integer>();

    private boolean maintenance;
    private boolean acceptCards;
    private boolean vietnamIp = true;
    /** The HTTP status that answers every API request in place of a reply, or 0. */
    private int refusal;

    private HttpServer server;

    public StubBackend() {
        add(new Account(1, "Minh", 28, false, 1200, 11, 111), 101);
        add(new Account(2, "Lan", 25, true, 100, 12, 121), 201);
        add(new Account(3, "Hoa", 24, true, 0, 11, 112), 301, 302);
        add(new Account(4, "Thu", 27, true, 0, 21, 211), 401);
        Account minh = accounts.get(1L);
        minh.profile.putAll(Map.of("occupation", "Engineer", "home_town", "Ha Noi", "i_am_here_for", "2",
                "education", "3", "height", "175", "p_age_from", "20", "p_age_to", "30"));
        wantToMeet.put("3:1", "P");
        wantToMeet.put("4:1", "P");
        wantToMeet.put("1:2", "P");
    }

    private void add(Account account, long... photoIds) {
        accounts.put(account.id, account);
        for (long photoId : photoIds) {
            photos.add(new long[]{photoId, account.id});
        }
    }

    /** Starts listening on 127.0.0.1 at a free port and returns the server's URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.createContext(PHOTOS, this::photo);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Account account(long id) {
        return accounts.get(id);
    }

    public synchronized void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    /** Billing stand-in: cards are refused until a test's own call sets this. */
    public synchronized void setAcceptCards(boolean acceptCards) {
        this.acceptCards = acceptCards;
    }

    public synchronized void setVietnamIp(boolean vietnamIp) {
        this.vietnamIp = vietnamIp;
    }

    /** Makes the account VIP for the given days from today; only a test's own call does this. */
    public synchronized void makeVip(long accountId, int days) {
        accounts.get(accountId).vipTill = LocalDate.now().plusDays(days);
    }

    /**
     * Answers every API request with this HTTP status and {"error":true}, as a server that refuses
     * the session (403) or fails (500) does; 0 answers again.
     */
    public synchronized void setRefusal(int status) {
        this.refusal = status;
    }

    /** How many requests came to the endpoint. */
    public synchronized int requests(String endpoint) {
        return requests.getOrDefault(endpoint, 0);
    }

    /** The params of the last request to the endpoint, or null when none came. */
    public synchronized Map<String, String> lastParams(String endpoint) {
        return lastParams.get(endpoint);
    }

    public synchronized Integer rating(long accountId, long photoId) {
        return ratings.getOrDefault(accountId, Map.of()).get(photoId);
    }

    public synchronized String wantToMeetAnswer(long fromUserId, long toUserId) {
        return wantToMeet.get(fromUserId + ":" + toUserId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(PATH.length());
        byte[] body;
        int status;
        synchronized (this) {
            Map<String, String> params = parseForm(read(exchange.getRequestBody()));
            lastParams.put(endpoint, params);
            requests.merge(endpoint, 1, Integer::sum);
            status = refusal == 0 ? 200 : refusal;
            JSONObject reply;
            try {
                // A refused request changes nothing.
                reply = refusal == 0 ? answer(endpoint, params) : error();
            } catch (JSONException | RuntimeException e) {
                reply = error();
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, status, "application/json; charset=utf-8", body);
    }

    /** Serves a photo that the stub names as a solid colour of its own; others are not found. */
    private void photo(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PHOTOS.length());
        // The photo list is filled before the server starts and never changes, so no lock is taken.
        for (long[] photo : photos) {
            if (name.equals(photo[0] + ".jpg")) {
                BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(Color.getHSBColor((float) (photo[0] * 0.618034 % 1), 0.5f, 0.85f));
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
                graphics.dispose();
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", jpeg);
                send(exchange, 200, "image/jpeg", jpeg.toByteArray());
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String endpoint, Map<String, String> params) throws JSONException {
        if (endpoint.equals("geoInfo.inc.php")) {
            return geoInfo(params);
        }
        Account account = accounts.get(Long.parseLong(params.getOrDefault("accountId", "0")));
        if (account == null || !account.accessToken.equals(params.get("accessToken"))) {
            return error();
        }
        switch (endpoint) {
            case "upgradeVip.get.inc.php":
                return upgradeInfo(account);
            case "account.disableAds.inc.php":
                return disableAds(account, Integer.parseInt(params.get("cost")));
            case "upgradeVip.getVIpPackage.inc.php":
                return plans("1".equals(params.get("usingMobileCard")) ? CARD_PLANS
                        : "1".equals(params.get("usingPhoneAccount")) ? PHONE_PLANS : new Object[0][]);
            case "upgradeVip.mobilecard.inc.php":
                return payWithCard(account, params);
            case "app.RatePhotoGet.inc.php":
                return ratePhoto(account, params);
            case "profile.SettingsGet.inc.php":
                return profileSettings(account);
            case "profile.saveSettings.inc.php":
                return saveProfile(account, params);
            case "search.SettingsGet.inc.php":
                return searchSettings(account);
            case "search.SettingsSave.inc.php":
                return saveSearch(account, params);
            case "encounter.acceptRequest.inc.php":
                return answerRequest(account, params, "Y");
            case "encounter.rejectRequest.inc.php":
                return answerRequest(account, params, "N");
            default:
                return error();
        }
    }

    private JSONObject upgradeInfo(Account account) throws JSONException {
        JSONObject reply = ok()
                .put("isWoman", account.woman ? 1 : 0)
                .put("isVIP", isVip(account) ? 1 : 0)
                .put("gold_days", isVip(account) ? account.vipTill.toString() : "")
                .put("isVietnamIP", vietnamIp ? 1 : 0)
                .put("canPayWithBalance", account.balance >= VIP_BALANCE_PRICE ? 1 : 0);
        if (maintenance) {
            reply.put("maintenance", true);
        }
        return reply;
    }

    private static boolean isVip(Account account) {
        return account.vipTill != null && !account.vipTill.isBefore(LocalDate.now());
    }

    private JSONObject disableAds(Account account, int cost) throws JSONException {
        if (cost <= 0 || account.balance < cost) {
            return error();
        }
        account.balance -= cost;
        account.ads = false;
        return ok();
    }

    private static JSONObject plans(Object[][] plans) throws JSONException {
        JSONArray items = new JSONArray();
        for (Object[] plan : plans) {
            items.put(new JSONObject().put("planId", plan[0]).put("planName", plan[1])
                    .put("amount", plan[2]).put("vipday", plan[3]));
        }
        return ok().put("items", items);
    }

    private JSONObject payWithCard(Account account, Map<String, String> params) throws JSONException {
        Object[] plan = find(CARD_PLANS, Integer.parseInt(params.get("item")));
        boolean paid = acceptCards && plan != null && CARD_TELCOS.contains(params.get("select_method"))
                && !params.getOrDefault("txtSoSeri", "").isEmpty() && !params.getOrDefault("txtSoPin", "").isEmpty();
        if (paid) {
            LocalDate from = isVip(account) ? account.vipTill : LocalDate.now();
            account.vipTill = from.plusDays((Integer) plan[3]);
        }
        return ok().put("mobilecard_success", paid);
    }

    private JSONObject ratePhoto(Account account, Map<String, String> params) throws JSONException {
        Map<Long, Integer> given = ratings.computeIfAbsent(account.id, id -> new HashMap<Long, Integer>());
        int rate = Integer.parseInt(params.get("rate"));
        long photoId = Long.parseLong(params.get("photo_id"));
        for (long[] photo : photos) {
            if (rate > 0 && rate <= 10 && photo[0] == photoId && photo[1] != account.id) {
                given.put(photoId, rate);
            }
        }
        for (long[] photo : photos) {
            if (photo[1] != account.id && !given.containsKey(photo[0])) {
                Account owner = accounts.get(photo[1]);
                int stateId = Integer.parseInt(owner.profile.get("state_id"));
                return ok().put("photo_url", url() + "/photos/" + photo[0] + ".jpg")
                        .put("name_age", owner.name + ", " + owner.age)
                        .put("location", name(STATES, stateId) + ", " + name(COUNTRIES, parent(STATES, stateId)))
                        .put("photo_id", photo[0])
                        .put("photo_user_id", photo[1]);
            }
        }
        return ok();
    }

    private JSONObject profileSettings(Account account) throws JSONException {
        JSONObject reply = ok();
        for (Map.Entry<String, String> field : account.profile.entrySet()) {
            reply.put(field.getKey(), field.getValue());
        }
        List<String> missing = missingProfileFields(account.profile);
        reply.put("isProfileCompleted", missing.isEmpty() ? 1 : 0).put("missingInfo", String.join(", ", missing));
        JSONObject lists = geoLists(account.profile);
        for (Map.Entry<String, JSONArray> options : PROFILE_OPTIONS.entrySet()) {
            lists.put(options.getKey(), options.getValue());
        }
        return reply.put("profile_options", new JSONArray().put(lists));
    }

    /** The fields a complete profile needs that this one lacks or has too short or too long. */
    static List<String> missingProfileFields(Map<String, String> profile) {
        List<String> missing = new ArrayList<String>();
        String[] textError = profileTextError(profile);
        if (textError != null) {
            missing.add(textError[0]);
        }
        for (String key : GEO_FIELDS) {
            if (profile.get(key).equals("0")) {
                missing.add(key);
            }
        }
        for (String key : PROFILE_OPTIONS.keySet()) {
            if (profile.get(key).equals("0")) {
                missing.add(key);
            }
        }
        return missing;
    }

    /** The first text field the server refuses, as {error_field, error_msg}, or null. */
    static String[] profileTextError(Map<String, String> form) {
        String name = form.getOrDefault("name", "");
        String about = form.getOrDefault("about_me", "");
        String interested = form.getOrDefault("interested_in", "");
        if (name.length() < 4 || name.length() > 50) {
            return new String[]{"name", "The name must have 4 to 50 characters."};
        } else if (about.isEmpty() && interested.isEmpty()) {
            return new String[]{"about_and_interested", "Write about yourself or about whom you look for."};
        } else if (about.length() > 1000) {
            return new String[]{"about", "Write at most 1000 characters about yourself."};
        } else if (interested.length() > 1000) {
            return new String[]{"interested", "Write at most 1000 characters about whom you look for."};
        } else if (form.getOrDefault("occupation", "").length() < 2 || form.get("occupation").length() > 50) {
            return new String[]{"occupation", "The occupation must have 2 to 50 characters."};
        } else if (form.getOrDefault("home_town", "").length() < 2 || form.get("home_town").length() > 50) {
            return new String[]{"home_town", "The home town must have 2 to 50 characters."};
        }
        return null;
    }

    private JSONObject saveProfile(Account account, Map<String, String> params) throws JSONException {
        String[] textError = profileTextError(params);
        if (textError != null) {
            return error().put("error_field", textError[0]).put("error_msg", textError[1]);
        }
        if (!validGeo(params)) {
            return error().put("error_field", "location").put("error_msg", "Choose a country, state and city.");
        }
        for (Map.Entry<String, JSONArray> options : PROFILE_OPTIONS.entrySet()) {
            if (!validOption(options.getValue(), params.get(options.getKey()))) {
                return error().put("error_field", options.getKey()).put("error_msg", "Choose one of the options.");
            }
        }
        for (String key : account.profile.keySet()) {
            account.profile.put(key, params.getOrDefault(key, ""));
        }
        return ok().put("fullname", account.profile.get("name"))
                .put("isProfileCompleted", missingProfileFields(account.profile).isEmpty() ? 1 : 0);
    }

    private JSONObject searchSettings(Account account) throws JSONException {
        JSONObject reply = geoLists(account.search);
        for (Map.Entry<String, String> field : account.search.entrySet()) {
            reply.put(field.getKey(), Integer.parseInt(field.getValue()));
        }
        for (String[] option : SEARCH_OPTIONS) {
            reply.put(option[1], PROFILE_OPTIONS.get(option[2]));
        }
        return reply.put("error", false);
    }

    private JSONObject saveSearch(Account account, Map<String, String> params) throws JSONException {
        int ageFrom = Integer.parseInt(params.get("p_age_from"));
        int ageTo = Integer.parseInt(params.get("p_age_to"));
        boolean valid = Arrays.asList("1", "2", "4", "8").contains(params.get("p_orientation"))
                && ageFrom >= 18 && ageFrom <= ageTo && ageTo <= 100 && validGeo(params)
                && Arrays.stream(RADIUSES).anyMatch(radius -> Integer.toString(radius).equals(params.get("radius")));
        for (String[] option : SEARCH_OPTIONS) {
            valid = valid && ("0".equals(params.get(option[0]))
                    || validOption(PROFILE_OPTIONS.get(option[2]), params.get(option[0])));
        }
        if (!valid) {
            return error();
        }
        for (String key : account.search.keySet()) {
            account.search.put(key, params.get(key));
        }
        return ok();
    }

    private JSONObject answerRequest(Account account, Map<String, String> params, String answer)
            throws JSONException {
        String request = params.get("userId") + ":" + account.id;
        if (!wantToMeet.containsKey(request)) {
            return error();
        }
        wantToMeet.put(request, answer);
        return ok();
    }

    private JSONObject geoInfo(Map<String, String> params) throws JSONException {
        if (params.containsKey("country_id")) {
            return ok().put("statelist", places(STATES, "state", Integer.parseInt(params.get("country_id"))));
        }
        return ok().put("citylist", places(CITIES, "city", Integer.parseInt(params.get("state_id"))));
    }

    /** The countries, the states of the stored country and the cities of the stored state. */
    private static JSONObject geoLists(Map<String, String> stored) throws JSONException {
        return new JSONObject().put("countrylist", places(COUNTRIES, "country", 0))
                .put("statelist", places(STATES, "state", Integer.parseInt(stored.get("country_id"))))
                .put("citylist", places(CITIES, "city", Integer.parseInt(stored.get("state_id"))));
    }

    /** Whether the city lies in the state and the state in the country. */
    private static boolean validGeo(Map<String, String> params) {
        int country = Integer.parseInt(params.get("country_id"));
        int state = Integer.parseInt(params.get("state_id"));
        int city = Integer.parseInt(params.get("city_id"));
        return find(COUNTRIES, country) != null && parent(STATES, state) == country && parent(CITIES, city) == state;
    }

    private static boolean validOption(JSONArray options, String value) throws JSONException {
        for (int i = 0; i < options.length(); i++) {
            if (Integer.toString(options.getJSONObject(i).getInt("id")).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray places(Object[][] places, String kind, int parentId) throws JSONException {
        JSONArray list = new JSONArray();
        for (Object[] place : places) {
            if ((Integer) place[2] == parentId) {
                list.put(new JSONObject().put(kind + "_id", place[0]).put(kind + "_title", place[1]));
            }
        }
        return list;
    }

    private static Object[] find(Object[][] rows, int id) {
        for (Object[] row : rows) {
            if ((Integer) row[0] == id) {
                return row;
            }
        }
        return null;
    }

    private static int parent(Object[][] rows, int id) {
        Object[] row = find(rows, id);
        return row == null ? -1 : (Integer) row[2];
    }

    private static String name(Object[][] rows, int id) {
        return (String) find(rows, id)[1];
    }

    private static void options(String key, String titles) {
        JSONArray list = new JSONArray();
        String[] names = titles.split("\\|");
        for (int i = 0; i < names.length; i++) {
            list.put(option(i + 1, names[i]));
        }
        PROFILE_OPTIONS.put(key, list);
    }

    private static JSONArray range(int from, int to, int step, String unit) {
        JSONArray list = new JSONArray();
        for (int value = from; value <= to; value += step) {
            list.put(option(value, value + unit));
        }
        return list;
    }

    private static JSONObject option(int id, String title) {
        try {
            return new JSONObject().put("id", id).put("title", title);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", false);
    }

    private static JSONObject error() {
        try {
            return new JSONObject().put("error", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }
}
