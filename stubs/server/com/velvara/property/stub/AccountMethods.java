// The backend stand-in's account methods (group "sms"): password and SMS sign-in, the login lock,
// registration, the code check and password reset, the SMS codes and the captcha image. The SMS
// gateway is outside: a code is kept per phone and type, printed on the console and readable
// in-process through smsCode(...); nothing is sent. More users are seeded from /account.json. Kept
// in stub.db: "smsCodes" ("phone/type" -> code), "captcha" (the last code drawn), "loginFailures"
// (phone -> count) and "lockedPhones".
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class AccountMethods {
    /** Failed password sign-ins in a row after which LOGIN_LOCK locks the phone. */
    static final int LOCK_AFTER_FAILURES = 6;
    /** Captcha characters: letters and digits that cannot be taken for one another. */
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Random RANDOM = new Random();

    private final BackendStub stub;
    private final JsonObject db;

    private AccountMethods(BackendStub stub) {
        this.stub = stub;
        this.db = stub.db;
        try (InputStreamReader reader = new InputStreamReader(
                AccountMethods.class.getResourceAsStream("/account.json"), StandardCharsets.UTF_8)) {
            db.getAsJsonArray("users").addAll(JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("users"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read account.json", e);
        }
        db.add("smsCodes", new JsonObject());
        db.addProperty("captcha", "");
        db.add("loginFailures", new JsonObject());
        db.add("lockedPhones", new JsonObject());
    }

    static void register(BackendStub stub) {
        AccountMethods m = new AccountMethods(stub);
        stub.register("sms.smsValidator", m::smsValidator);
        stub.register("sms.captcha", form -> m.captcha());
        stub.register("sms.login", m::login);
        stub.register("sms.loginByMessage", m::loginByMessage);
        stub.register("sms.loginLock", m::loginLock);
        stub.register("sms.registerFinish", m::registerFinish);
        stub.register("sms.verifyCode", m::verifyCode);
        stub.register("sms.register", m::resetPassword);
    }

    /** The SMS code last "sent" to the phone for the type (login, register, returnpwd, modifyphone), or null. */
    public static String smsCode(BackendStub stub, String phone, String type) {
        synchronized (stub.db) {
            return BackendStub.str(stub.db.getAsJsonObject("smsCodes"), phone + "/" + type);
        }
    }

    /** The code of the captcha drawn last ("" before the first). */
    public static String captchaCode(BackendStub stub) {
        synchronized (stub.db) {
            return BackendStub.str(stub.db, "captcha");
        }
    }

    // ---- methods -----------------------------------------------------------------------------

    private Object smsValidator(Map<String, String> form) throws BackendStub.Failure {
        String phone = form.get("phone");
        String type = form.get("type");
        JsonObject user = stub.findBy("users", "phone", phone);
        if ("register".equals(type) && user != null) {
            throw new BackendStub.Failure("1101", "该手机号已注册");
        }
        if ("modifyphone".equals(type) && user != null) {
            throw new BackendStub.Failure("2102", "该手机号码已被注册");
        }
        if (("login".equals(type) || "returnpwd".equals(type)) && user == null) {
            throw new BackendStub.Failure("1102", "该手机号未注册");
        }
        checkImageCode(db, form);
        String code = String.format("%04d", RANDOM.nextInt(10000));
        db.getAsJsonObject("smsCodes").addProperty(phone + "/" + type, code);
        System.out.println("[sms] phone=" + phone + " type=" + type + " code=" + code);
        return new JsonObject();
    }

    /** A fresh 4-character captcha as a PNG; it replaces the one kept. */
    private byte[] captcha() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        }
        db.addProperty("captcha", code.toString());

        BufferedImage image = new BufferedImage(90, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 90, 36);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(RANDOM.nextInt(0xFFFFFF)).brighter());
            g.drawLine(RANDOM.nextInt(90), RANDOM.nextInt(36), RANDOM.nextInt(90), RANDOM.nextInt(36));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(RANDOM.nextInt(0x80), RANDOM.nextInt(0x80), RANDOM.nextInt(0x80)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 20, 26 + RANDOM.nextInt(5) - 2);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private Object login(Map<String, String> form) throws BackendStub.Failure {
        String phone = form.get("phone");
        JsonObject user = stub.findBy("users", "phone", phone);
        if (user == null) {
            throw new BackendStub.Failure("1103", "用户名或密码错误");
        }
        if (db.getAsJsonObject("lockedPhones").has(phone)) {
            throw new BackendStub.Failure("1104", "账号已锁定，请找回密码后再登录");
        }
        JsonObject failures = db.getAsJsonObject("loginFailures");
        if (!BackendStub.str(user, "pwd").equals(form.get("pwd"))) {
            failures.addProperty(phone, failures.has(phone) ? failures.get(phone).getAsInt() + 1 : 1);
            throw new BackendStub.Failure("1103", "用户名或密码错误");
        }
        failures.remove(phone);
        return stub.userInfo(user);
    }

    private Object loginByMessage(Map<String, String> form) throws BackendStub.Failure {
        String phone = form.get("phone");
        JsonObject user = stub.findBy("users", "phone", phone);
        if (user == null) {
            throw new BackendStub.Failure("1102", "该手机号未注册");
        }
        checkImageCode(db, form);
        takeSmsCode(db, phone, "login", form.get("vcode"));
        return stub.userInfo(user);
    }

    private Object loginLock(Map<String, String> form) {
        String phone = form.get("phone");
        JsonObject failures = db.getAsJsonObject("loginFailures");
        JsonObject reply = new JsonObject();
        if (phone != null && failures.has(phone) && failures.get(phone).getAsInt() >= LOCK_AFTER_FAILURES) {
            db.getAsJsonObject("lockedPhones").addProperty(phone, true);
            reply.addProperty("msg", "密码连续错误" + LOCK_AFTER_FAILURES + "次，账号已锁定，请找回密码");
        } else {
            reply.addProperty("msg", "");
        }
        return reply;
    }

    private Object registerFinish(Map<String, String> form) throws BackendStub.Failure {
        String phone = form.get("phone");
        if (stub.findBy("users", "phone", phone) != null) {
            throw new BackendStub.Failure("1101", "该手机号已注册");
        }
        takeSmsCode(db, phone, "register", form.get("vcode"));
        JsonArray users = db.getAsJsonArray("users");
        int uid = 10000;
        for (JsonElement e : users) {
            uid = Math.max(uid, Integer.parseInt(BackendStub.str(e.getAsJsonObject(), "uid")));
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(uid + 1));
        user.addProperty("phone", phone);
        user.addProperty("pwd", form.get("pwd"));
        user.addProperty("token", "tk" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        user.addProperty("name", "");
        user.addProperty("nickname", phone);
        for (String field : new String[]{"sex", "headphoto", "idcard", "helpmanid"}) {
            user.addProperty(field, "");
        }
        for (String field : new String[]{"integralnum", "integraltotal", "integrallastthreshold",
                "sendcommentnum", "followcommentnum", "ishouseowner"}) {
            user.addProperty(field, "0");
        }
        user.addProperty("integralnextthreshold", "1000");
        user.add("houses", new JsonArray());
        users.add(user);
        return stub.userInfo(user);
    }

    private Object verifyCode(Map<String, String> form) throws BackendStub.Failure {
        String phone = form.get("phone");
        String kept = smsCode(stub, phone, "returnpwd");
        if (kept == null || !kept.equals(form.get("vcode"))) {
            throw new BackendStub.Failure("1105", "验证码错误");
        }
        return "验证成功";
    }

    /** SmsUrls.REGISTER: a new password, by the "returnpwd" code or by the signed-in owner ("rsun"). */
    private Object resetPassword(Map<String, String> form) throws BackendStub.Failure {
        String phone = form.get("phone");
        JsonObject user = stub.findBy("users", "phone", phone);
        if (user == null) {
            throw new BackendStub.Failure("1102", "该手机号未注册");
        }
        boolean owner = "rsun".equals(form.get("vcode"))
                && BackendStub.str(user, "uid").equals(form.get("uid"))
                && BackendStub.str(user, "token").equals(form.get("token"));
        if (!owner) {
            takeSmsCode(db, phone, "returnpwd", form.get("vcode"));
        }
        user.addProperty("pwd", form.get("pwd"));
        db.getAsJsonObject("loginFailures").remove(phone);
        db.getAsJsonObject("lockedPhones").remove(phone);
        return "密码修改成功";
    }

    // ---- checks ------------------------------------------------------------------------------

    /** A non-empty image code must match the captcha drawn last (in any letter case). */
    static void checkImageCode(JsonObject db, Map<String, String> form) throws BackendStub.Failure {
        String imageCode = form.get("imgvalidator");
        if (imageCode != null && !imageCode.isEmpty()
                && !imageCode.equalsIgnoreCase(BackendStub.str(db, "captcha"))) {
            throw new BackendStub.Failure("1106", "图形验证码错误");
        }
    }

    /** The code must be the one kept for phone and type; it is used up. */
    static void takeSmsCode(JsonObject db, String phone, String type, String code) throws BackendStub.Failure {
        JsonObject codes = db.getAsJsonObject("smsCodes");
        String key = phone + "/" + type;
        if (code == null || !code.equals(BackendStub.str(codes, key))) {
            throw new BackendStub.Failure("1105", "验证码错误");
        }
        codes.remove(key);
    }
}
