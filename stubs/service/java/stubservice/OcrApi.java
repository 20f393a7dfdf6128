package stubservice;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Baidu OCR cloud (part of StubService, at the paths after AppConfig.baiduurl):
 * the token path hands out an access_token for the client credentials posted; the ID-card path
 * takes only a token it handed out and reads the card from the posted Base64 image. No served
 * package reads ID cards, so the card picture carries its printed fields as a QR code, one
 * "key:value" line each for 姓名, 性别, 出生, 住址 and 公民身份号码 (read with zxing core); the
 * reply is words_result with those keys, each {"words": ...}. Failures answer error_code/error_msg.
 */
final class OcrApi {
    static final String[] FIELDS = {"姓名", "性别", "出生", "住址", "公民身份号码"};

    static void register(StubService s) {
        Set<String> tokens = new HashSet<>();
        s.on("/oauth/2.0/token", r -> {
            if (!r.p("grant_type").equals("client_credentials") || r.p("client_id").isEmpty() || r.p("client_secret").isEmpty()) {
                return new StubService.Plain(Rec.of("error", "invalid_client", "error_description", "unknown client id"));
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return new StubService.Plain(Rec.of("access_token", token, "expires_in", 2592000));
        });
        s.on("/rest/2.0/ocr/v1/idcard", r -> {
            if (!tokens.contains(r.p("access_token"))) return error(110, "Access token invalid or no longer valid");
            String text;
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(r.p("image"))));
                int w = img.getWidth(), h = img.getHeight();
                int[] px = img.getRGB(0, 0, w, h, null, 0, w);
                BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
                try {
                    text = new QRCodeReader().decode(bits).getText();
                } catch (ReaderException e) {
                    // The plain detector misses many pictures that are just the code; read those as such.
                    text = new QRCodeReader().decode(bits, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
                }
            } catch (Exception e) {
                return error(216633, "recognize id card error");
            }
            Rec words = new Rec();
            for (String line : text.split("\n")) {
                String[] kv = line.split(":", 2);
                if (kv.length == 2 && Arrays.asList(FIELDS).contains(kv[0].trim())) {
                    words.put(kv[0].trim(), Rec.of("words", kv[1].trim()));
                }
            }
            return new StubService.Plain(Rec.of("log_id", System.nanoTime(), "words_result_num", words.size(),
                    "words_result", words, "image_status", "normal"));
        });
    }

    private static StubService.Plain error(int code, String msg) {
        return new StubService.Plain(Rec.of("error_code", code, "error_msg", msg));
    }
}
