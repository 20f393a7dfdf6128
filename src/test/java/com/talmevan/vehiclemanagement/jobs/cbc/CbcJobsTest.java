/*
 * Drives the non-standard vehicle application screens under Robolectric against the shared service
 * store. Tests seed users and applications in the store, open screens through Intents and tap
 * views. They then assert on the Intents each screen starts, on toasts, and on records the app
 * writes back to the store. The static helpers chain screens as a user would (home tile, list,
 * notes, identity, certificate, vehicle details, signature), so a test can also start partway
 * through. Two pieces of static state are shared by every test: seq keeps seeded application ids
 * distinct, and shown holds the last list opened so a test can pause and resume it.
 */
package com.talmevan.vehiclemanagement.jobs.cbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talmevan.vehiclemanagement.AppTest;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.MainActivity;
import com.talmevan.vehiclemanagement.activity.TrafficPermitActivity;
import com.talmevan.vehiclemanagement.activity.cbcsp.*;
import com.talmevan.vehiclemanagement.activity.cbcsp.fragment.*;
import com.talmevan.vehiclemanagement.activity.user.ContactCustomerServiceActivity;
import com.talmevan.vehiclemanagement.util.Des3;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

import stubservice.Rec;

/** Non-standard vehicle (CBC) applications. */
public class CbcJobsTest extends AppTest {
    /**
     * Image path put into seeded records and Intents; tests compare stored image fields with it to
     * see that a value was carried through unchanged, as certificate_img is on resubmission.
     */
    static final String IMG = "/static/thumb.png";
    /**
     * Incremented before each seeded application, so ids run 9001, 9002 and so on; the shown code
     * never resets it, so ids stay distinct across tests in one run.
     */
    private static int seq;
    /**
     * Controller of the list opened by the latest list() call, which lets a test pause and resume
     * that list, as after returning from WeChat Pay.
     */
    private static ActivityController<CBCListActivity> shown;

    /** The user granted the camera and storage. */
    @Before
    public void deviceAllowsPhotos() {
        allowCameraAndStorage();
    }

    // ---- jobs ----

    @Test
    public void listFromHomeTileOffersOneActionPerStatus() {
        // A personal user, so the list Intent must not carry the company extra.
        Rec user = realName(loggedInUser(), false);
        String pending = fbc(user, "待审核"), pickup = fbc(user, "待取证"), done = fbc(user, "已完成");
        fbc(user, "审核失败");
        // The in-production application also gets the self-pickup receive_method, which its row
        // must show in item_cbclist_mailtype.
        service.store().fbc(fbc(user, "制证中")).with("receive_method", "自取");
        CBCListActivity list = list();
        assertFalse(list.getIntent().hasExtra("company"));
        ListView rows = v(list, R.id.xlistview);
        View row = row(rows, "待审核");
        is("VIN" + pending, row, R.id.item_cbclist_vin);
        // A row pending review opens the QR screen with its own id and area_id "0" but no type
        // extra; the awaiting-collection row below passes type 200 instead.
        Intent qr = next(row, R.id.item_cbclist_toaudit, CBCQrCode_Activity.class);
        assertEquals(pending, qr.getStringExtra("id"));
        assertEquals("0", qr.getStringExtra("area_id"));
        assertFalse(qr.hasExtra("type"));
        qr = next(row(rows, "待取证"), R.id.item_cbclist_toaudit, CBCQrCode_Activity.class);
        assertEquals(pickup, qr.getStringExtra("id"));
        assertEquals(200, qr.getIntExtra("type", 0));
        // A failed review offers resubmission instead of a QR screen.
        is("重新提交", row(rows, "审核失败"), R.id.item_cbclist_toaudit);
        row = row(rows, "制证中");
        // While its certificate is being made, a row has no action button and already shows a
        // plate starting with 临A.
        assertEquals(View.GONE, v(row, R.id.item_cbclist_toaudit).getVisibility());
        assertTrue(text(row, R.id.item_cbclist_carno).startsWith("临A"));
        is("自取", row, R.id.item_cbclist_mailtype);
        row = row(rows, "已完成");
        // A completed row leads both to the traffic permit and to the detail screen, and each gets
        // the application id.
        assertEquals(done, next(row, R.id.item_traffic_permit, TrafficPermitActivity.class).getStringExtra("id"));
        assertEquals(done, next(row, R.id.item_cbclist_todetail, CBCIntoActivity.class).getStringExtra("id"));
    }

    @Test
    public void notesLeadToPersonOrCompanyIdentityStep() {
        realName(loggedInUser(), false);
        CBCListActivity list = list();
        // With no applications the list shows its no-data layout, and the apply button is the way
        // in.
        assertEquals(View.VISIBLE, v(list, R.id.layout_nodata).getVisibility());
        CBCNoteActivity note = open(next(list, R.id.btn_apply, CBCNoteActivity.class));
        // The notes text arrives after the screen opens, so the test waits for it before comparing
        // it with the store's feibiaoche note.
        waitUntil(() -> text(note, R.id.tv_note).length() > 0);
        is(service.store().texts.rec("notes").s("feibiaoche"), note, R.id.tv_note);
        next(note, R.id.btn_toapply, CBCIdentificationActivity.class);
        // Moving on to the identity step closes the notes screen.
        assertTrue(note.isFinishing());

        // Same flow for a company user: the list gets company=true, and the notes lead to the
        // company identity step, prefilled from the smrz record.
        Rec smrz = realName(loggedInUser(), true).rec("smrz");
        CBCListActivity list2 = list();
        assertTrue(list2.getIntent().getBooleanExtra("company", false));
        CBCNoteActivity note2 = open(next(list2, R.id.btn_apply, CBCNoteActivity.class));
        Activity id = open(next(note2, R.id.btn_toapply, CBCIdentificationCompanyActivity.class));
        is(smrz.s("company_no"), id, R.id.et_id_card_no);
        is(smrz.s("company_address"), id, R.id.et_address);
        // A new application carries fbc_id "0" into the certificate step.
        assertEquals("0", next(id, R.id.cbc_step_btn, CBCCertificateInvoiceActivity.class).getStringExtra("fbc_id"));
    }

    @Test
    public void identityStepUploadsIdPhotosAndResidencePermit() throws Exception {
        realName(loggedInUser(), false);
        Activity id = identity();
        // n holds the upload count before any photo, so each photo can be checked to add exactly
        // one upload.
        int n = uploads();
        // The back of the ID card goes through the OCR camera activity, and the residence permit
        // through the system camera.
        idCard(id, R.id.img_sfz_2);
        waitUntil(() -> uploads() == n + 1 && !loading());
        capture(id, R.id.img_jjz_1);
        waitUntil(() -> uploads() == n + 2 && !loading());
        Intent cam = next(id, R.id.img_sfz_1, CameraActivity.class); // then the OCR reads the card
        // The front photo gets an OCR result whose text holds name, address and id number; the
        // address field filling in shows that the result was read.
        shadowOf(id).receiveResult(cam, Activity.RESULT_OK, idCardWithCode(cam, "姓名:王小明\n住址:广东省广州市示例路1号\n公民身份号码:440106199001011234"));
        waitUntil(() -> text(id, R.id.et_address).equals("广东省广州市示例路1号") && !loading());

        // Ticking the operating box shows the company selector and blocks the step until a company
        // is chosen; unticking it lets the step go on.
        tap(id, R.id.check_or_operating);
        assertEquals(View.VISIBLE, v(id, R.id.ll_company_selcet).getVisibility());
        tap(id, R.id.cbc_step_btn);
        assertEquals("请选择营运企业", toast());
        tap(id, R.id.check_or_operating);
        Intent cert = next(id, R.id.cbc_step_btn, CBCCertificateInvoiceActivity.class);
        assertEquals("0", cert.getStringExtra("fbc_id"));
        // Each of the three photos must be in the upload store under the key passed in the
        // certificate Intent.
        for (String k : new String[]{"id_card_front", "id_card_back", "resident_img"}) {
            assertTrue(k, service.store().uploads.containsKey(cert.getStringExtra(k)));
        }
        is("王小明", id, R.id.et_name);
        is("440106199001011234", id, R.id.et_id_card_no);
        // With the box unticked again, the stored isOperating flag reads 0.
        assertEquals(0, SharedPreferencesUtil.getData("isOperating", 0));
    }

    @Test
    public void certificateStepNeedsBothPhotosThenOpensVehicleDetails() {
        loggedInUser();
        Activity c = open(new Intent(app(), CBCCertificateInvoiceActivity.class).putExtra("fbc_id", "0")
                .putExtra("id_card_no", "440106199001011234"));
        // The certificate photo is checked before the invoice, and each has its own toast.
        tap(c, R.id.mfxx_step_btn);
        assertEquals("请上传合格证照片", toast());
        int n = uploads();
        capture(c, R.id.img_hgz);
        waitUntil(() -> uploads() == n + 1 && !loading());
        tap(c, R.id.mfxx_step_btn);
        assertEquals("请上传购车发票", toast());
        capture(c, R.id.img_fp);
        waitUntil(() -> uploads() == n + 2 && !loading());
        Intent car = next(c, R.id.mfxx_step_btn, CBCCarInfoActivity.class);
        String hgz = car.getStringExtra("certificate_img"), fp = car.getStringExtra("invoices_img");
        // The two photos must get different upload keys, and the id number is passed on unchanged.
        assertFalse(hgz.equals(fp));
        assertTrue(service.store().uploads.containsKey(hgz) && service.store().uploads.containsKey(fp));
        assertEquals("440106199001011234", car.getStringExtra("id_card_no"));
    }

    @Test
    public void vehicleDetailsTakeShapeTypeAndFieldsToSignature() {
        loggedInUser();
        CBCCarInfoActivity car = open(carIntent());
        Intent select = next(car, R.id.to_selectcartype, CBCSelectTypeActivity.class);
        CBCSelectTypeActivity types = open(select);
        ListView rows = v(types, R.id.xlistview);
        // Position getHeaderViewsCount() skips the list headers to reach the first data row.
        View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        is("小型", first, R.id.item_yhbz_sleecttype_tv2);
        // Tapping layout2 of the first row picks that shape and finishes the picker; the picker's
        // result is then handed to the vehicle screen by hand, because Robolectric does not
        // deliver results between activities.
        tap(first, R.id.item_yhbz_sleecttype_layout2);
        assertTrue(types.isFinishing());
        shadowOf(car).receiveResult(select, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        is("小型", car, R.id.to_selectcartype);
        // The chosen shape's dimensions show as length, width and height in millimetres.
        is("长1720mm 宽650mm 高1010mm", car, R.id.showcartype);
        // fill picks vehicle type 1; the VIN is typed in lower case and must reach the signature
        // in upper case.
        fill(car, "ydnew0001");
        Intent sign = next(car, R.id.btn_next, CBCSignatureActivity.class);
        assertEquals("小型", sign.getStringExtra("type"));
        assertEquals("三轮车", sign.getStringExtra("car_type"));
        assertEquals("YDNEW0001", sign.getStringExtra("vin"));
        // The certificate image comes unchanged from carIntent.
        assertEquals(IMG, sign.getStringExtra("certificate_img"));
    }

    @Test
    public void signAndSubmitSendsApplicationAndClosesEarlierSteps() {
        Rec user = realName(loggedInUser(), false);
        Activity id = identity();
        tap(id, R.id.check_or_operating);
        // The test waits for the operating-company list to be logged before opening the chooser.
        waitUntil(() -> logged("CBCIdentificationActivity", "营运公司列表"));
        tap(id, R.id.choose_company);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Dialog item 1 matches companies.get(1) in the store.
        Rec company = service.store().companies.get(1);
        is(company.s("company_name"), id, R.id.choose_company);
        Intent flow = next(id, R.id.cbc_step_btn, CBCCertificateInvoiceActivity.class);
        Activity cert = open(flow);
        // The vehicle screen is opened from the certificate Intent with both photos already set,
        // so no photo step is needed.
        Activity car = open(new Intent(flow).setClass(app(), CBCCarInfoActivity.class)
                .putExtra("certificate_img", IMG).putExtra("invoices_img", IMG));
        CBCSignatureActivity s = open(signIntent(car.getIntent(), "YDSIGN01"));
        sign(s);
        agree(s);
        // Submitting finishes the signature screen and also the identity, certificate and vehicle
        // screens opened before it.
        waitUntil(s::isFinishing);
        assertEquals("提交成功", toast());
        assertTrue(id.isFinishing() && cert.isFinishing() && car.isFinishing());
        // The new record is found by its VIN and must hold the pending status, the chosen company
        // and an uploaded signature.
        Rec f = service.store().fbcs.stream().filter(x -> x.s("vin_no").equals("YDSIGN01")).findFirst().get();
        assertEquals("待审核", f.s("apply"));
        assertEquals("王小明", f.s("user_name"));
        assertEquals("二轮车", f.s("car_type"));
        assertEquals(company.s("company_no"), f.s("company_no"));
        assertEquals(company.s("company_name"), f.s("company_name"));
        assertTrue(service.store().uploads.containsKey(f.s("signature_img")));
    }

    @Test
    public void rejectedApplicationIsResubmittedWithItsValuesFilledIn() {
        Rec user = realName(loggedInUser(), false);
        String fid = fbc(user, "审核失败");
        CBCListActivity list = list();
        // The resubmit button opens the notes with the failed application's fbc_id; that id goes
        // through every step, so the vehicle step is prefilled from the stored record.
        CBCNoteActivity note = open(next(row(v(list, R.id.xlistview), "审核失败"), R.id.item_cbclist_toaudit, CBCNoteActivity.class));
        assertEquals(fid, note.getIntent().getStringExtra("fbc_id"));
        Activity id = open(next(note, R.id.btn_toapply, CBCIdentificationActivity.class));
        Activity cert = open(next(id, R.id.cbc_step_btn, CBCCertificateInvoiceActivity.class));
        CBCCarInfoActivity car = open(next(cert, R.id.mfxx_step_btn, CBCCarInfoActivity.class));
        is("雅迪", car, R.id.et_car_brand);
        is("VIN" + fid, car, R.id.et_vin_no);
        // Only the colour changes, yet the stored record keeps its old certificate image.
        type(car, R.id.et_car_color, "黑");
        tap(car, R.id.et_car_type);
        // Picks the first vehicle type in the picker.
        pick(0);
        CBCSignatureActivity s = open(next(car, R.id.btn_next, CBCSignatureActivity.class));
        sign(s);
        agree(s);
        waitUntil(s::isFinishing);
        Rec f = service.store().fbc(fid);
        assertEquals("待审核", f.s("apply"));
        assertEquals("黑", f.s("car_color"));
        assertEquals(IMG, f.s("certificate_img"));
        // The user still has exactly one application, so resubmitting updated the old record and
        // added none.
        assertEquals(1, service.store().fbcs.stream().filter(x -> x.s("user_id").equals(user.s("user_id"))).count());
    }

    @Test
    public void feeIsPaidThroughWeChatAndTheListShowsThePlate() {
        Rec user = realName(loggedInUser(), false);
        String fid = fbc(user, "待支付");
        CBCListActivity list = list();
        ListView rows = v(list, R.id.xlistview);
        is("去支付", row(rows, "待支付"), R.id.item_cbclist_toaudit);
        tap(row(rows, "待支付"), R.id.item_cbclist_toaudit);
        // Waits until the app has logged the order's prepay id under the WXPay tag.
        Rec order = weChatPay(fid);
        assertFalse(order.b("paid"));
        // The order is marked paid in the store, and the list is paused and resumed; after that
        // the list must reload, the awaiting-payment row must vanish and the plate must appear.
        markPaid(order.s("no"));
        shown.pause().resume(); // back from WeChat
        waitUntil(() -> row(rows, "待支付") == null);
        is(service.store().fbc(fid).s("car_no"), row(rows, "制证中"), R.id.item_cbclist_carno);
    }

    @Test
    public void detailShowsApplicationAndItsNextStep() {
        Rec user = realName(loggedInUser(), false);
        String failed = fbc(user, "审核失败"), pickup = fbc(user, "待取证"), making = fbc(user, "制证中");
        CBCIntoActivity d = detail(failed);
        is("王小明", d, R.id.tv_name);
        is("VIN" + failed, d, R.id.tv_car_code);
        // Dimensions show as length*width*height of the seeded shape.
        is("1720*650*1010", d, R.id.tv_cicun);
        // The explanation given when the status was set is shown as the reason.
        is("照片不清晰", d, R.id.tv_car_elplain);
        assertEquals(View.GONE, v(d, R.id.btn_apply).getVisibility());
        // Being made: the plate block ll_no is visible with the stored plate.
        d = detail(making);
        assertEquals(View.VISIBLE, v(d, R.id.ll_no).getVisibility());
        is(service.store().fbc(making).s("car_no"), d, R.id.tv_car_no);
        // Awaiting collection: the next-step button opens the QR screen with type 200.
        d = detail(pickup);
        Intent qr = next(d, R.id.btn_apply, CBCQrCode_Activity.class);
        assertEquals(pickup, qr.getStringExtra("id"));
        assertEquals(200, qr.getIntExtra("type", 0));
    }

    @Test
    public void qrCodesBranchesAndNavigation() throws Exception {
        String fid = fbc(realName(loggedInUser(), false), "待取证");
        CBCQrCode_Activity q = open(new Intent(app(), CBCQrCode_Activity.class)
                .putExtra("id", "1234").putExtra("area_id", "0").putExtra("type", 200));
        is("扫码领牌", q, R.id.tv_title);
        // The code holds "fbc_id|" followed by the Des3 encoding of the id extra, read back by the
        // qr helper.
        assertEquals("fbc_id|" + Des3.encode("1234"), qr(v(q, R.id.img_qrcode)));
        next(q, R.id.tv_contact_kf, ContactCustomerServiceActivity.class);
        SelectBranchActivity b = open(next(q, R.id.tv_branch, SelectBranchActivity.class));
        ListView rows = v(b, R.id.listview);
        // One row for each branch point in the store.
        assertEquals(service.store().points.size(), rows.getCount());
        // Clicking the third point opens a map chooser, and picking that map app only gives an
        // install-it toast.
        rows.getAdapter().getView(2, null, rows).performClick();
        Dialog maps = ShadowDialog.getLatestDialog();
        assertTrue(maps.isShowing());
        maps.findViewById(R.id.tv_gd_map).performClick();
        assertEquals("请安装高德地图", toast());
        // Confirming starts a route Intent, with no class check, whose destination latitude is
        // that of the third point.
        Intent nav = next(b, R.id.accept_point_confirm, null);
        assertTrue(nav.getDataString().startsWith("amapuri://route/plan/?dlat=" + service.store().points.get(2).s("lat")));

        // Area 999 has no branch points, so the branch button only shows a toast.
        CBCQrCode_Activity none = open(new Intent(app(), CBCQrCode_Activity.class).putExtra("id", "1").putExtra("area_id", "999"));
        tap(none, R.id.tv_branch);
        awaitToast("该区域下暂无网点");

        // Tapping this entry stores the application id, and the scan screen's code is the Des3
        // encoding of that id with no prefix.
        mailType(v(list(), R.id.xlistview), "待取证"); // keeps the application's id
        CBCScanGetFlapperActivity scan = open(new Intent(app(), CBCScanGetFlapperActivity.class));
        assertEquals(Des3.encode(fid), qr(v(scan, R.id.img_qrcode)));
        next(scan, R.id.tv_contact_kf, ContactCustomerServiceActivity.class);
    }

    @Test
    public void deliveryIsPickUpInPersonOrPaidMail() {
        Rec user = realName(loggedInUser(), false);
        String own = fbc(user, "审核成功"), fid = fbc(user, "待支付");
        ListView rows = v(list(), R.id.xlistview);
        SetMailTypeActivity m1 = open(mailType(rows, "审核成功"));
        // The self-pickup page comes first and is prefilled with the real name.
        View self = page(m1, Fragment_YHBZ_Self.class);
        is("王小明", self, R.id.tv_name);
        tap(self, R.id.btn_submit);
        // Answers the confirmation dialog that submitting shows.
        confirm(null);
        waitUntil(m1::isFinishing);
        assertEquals("自取", service.store().fbc(own).s("receive_method"));

        // The mail case keeps its controller so it can be paused and resumed after paying.
        ActivityController<SetMailTypeActivity> c = Robolectric.buildActivity(SetMailTypeActivity.class, mailType(rows, "待支付")).setup();
        SetMailTypeActivity m = c.get();
        tap(m, R.id.tv_select2);
        waitUntil(() -> ((ViewPager) v(m, R.id.viewpager)).getCurrentItem() == 1);
        // The selected tab's label takes colour col_63_188_174.
        assertEquals(m.getResources().getColor(R.color.col_63_188_174), ((TextView) v(m, R.id.tv_select2)).getCurrentTextColor());
        View mail = page(m, Fragment_YHBZ_Mail.class);
        // The receiving office loads after the page opens and must be the first branch point's
        // company.
        waitUntil(() -> text(mail, R.id.tv_zzd).length() > 0);
        is(service.store().points.get(0).s("company"), mail, R.id.tv_zzd);
        // A 7-digit phone number fails the check and an 11-digit one passes; after that an address
        // must be chosen.
        type(mail, R.id.et_phone, "1380000");
        tap(mail, R.id.btn_submit);
        assertEquals("请输入正确的手机号码", toast());
        type(mail, R.id.et_phone, "13800001111");
        tap(mail, R.id.btn_submit);
        assertEquals("请点击选择地址", toast());
        tap(mail, R.id.to_selectaddr);
        // Picks the first province, city and county, which the page joins into one address string.
        pick(0, 0, 0);
        is("北京市北京市东城区", mail, R.id.tv_adress);
        type(mail, R.id.et_adress_detail, "长安街1号");
        tap(mail, R.id.btn_submit);
        // Submitting stores the mail method, the joined address with its detail, and office P01 on
        // the application, then starts WeChat Pay.
        Rec order = weChatPay(fid);
        Rec f = service.store().fbc(fid);
        assertEquals("邮寄", f.s("receive_method"));
        assertEquals("北京市北京市东城区长安街1号", f.s("mail_address"));
        assertEquals("P01", f.s("company_id"));
        markPaid(order.s("no"));
        c.pause().resume(); // back from WeChat
        // After the resume the mail screen starts the success screen itself, so the tap id is 0,
        // and then it finishes; the success screen shows the order's amount and creation time.
        PayOrderSuccessActivity ok = open(next(m, 0, PayOrderSuccessActivity.class));
        assertTrue(m.isFinishing());
        is("您已成功支付" + order.s("amount") + "元", ok, R.id.tv_payprice);
        is("下单时间：" + order.s("create_time"), ok, R.id.tv_closepaysuccess_createtime);
    }

    @Test
    public void citySelectWalksThreeLevelsAndReturnsNames() {
        CitySelectActivity c = open(new Intent(app(), CitySelectActivity.class));
        waitUntil(() -> !loading());
        tap(c, R.id.btn_step);
        assertEquals("请选择省市县", toast());
        int[] levels = {R.id.ll_sheng, R.id.ll_shi, R.id.ll_qu};
        for (int i = 0; i < 3; i++) {
            tap(c, levels[i]);
            // Picks index 0 for province and county and 1 for city, waiting after each for the
            // next level to load.
            pick(i == 1 ? 1 : 0);
            waitUntil(() -> !loading());
        }
        tap(c, R.id.btn_step);
        waitUntil(c::isFinishing);
        Intent r = shadowOf(c).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The names come back as three extras in one OK result.
        assertEquals("广东省深圳市福田区", r.getStringExtra("sheng") + r.getStringExtra("shi") + r.getStringExtra("qu"));
    }

    /** Another province picked after all three levels: its city and county are empty again and asked for. */
    @Test
    public void citySelectRepickedProvinceClearsCityAndCounty() {
        CitySelectActivity c = open(new Intent(app(), CitySelectActivity.class));
        waitUntil(() -> !loading());
        int[] levels = {R.id.ll_sheng, R.id.ll_shi, R.id.ll_qu, R.id.ll_sheng};
        for (int i = 0; i < 4; i++) {
            tap(c, levels[i]);
            // Province 0, then city 1 and county 1, then province 1 again; the new province must
            // blank the city and county labels, so the step button refuses to finish.
            pick(i == 0 ? 0 : 1);
            waitUntil(() -> !loading());
        }
        assertEquals("湖南省||", text(c, R.id.tv_sheng) + "|" + text(c, R.id.tv_shi) + "|" + text(c, R.id.tv_qu));
        tap(c, R.id.btn_step);
        assertEquals("请选择省市县", toast());
        assertFalse(c.isFinishing());
    }

    // ---- rules ----

    @Test
    public void vehicleDetailsStopOnMissingShapeBadVinAndVehicleTypeLookup() {
        loggedInUser();
        CBCCarInfoActivity car = open(carIntent());
        // The fields are filled before a shape is chosen, so the shape check is the one that
        // toasts first.
        fill(car, "YD0001");
        tap(car, R.id.btn_next);
        assertEquals("请选择车辆外形", toast());
        shape(car);
        // A 17-character VIN starting with L is refused as not an over-standard vehicle, and one
        // with a hyphen fails the format check; neither starts a screen.
        type(car, R.id.et_vin_no, "LYD12345678901234");
        tap(car, R.id.btn_next);
        assertEquals("您的车辆不属于超标电动车", toast());
        type(car, R.id.et_vin_no, "YD-0001");
        tap(car, R.id.btn_next);
        assertEquals("请输入正确的车辆识别代码(车架号)", toast());
        assertNull(shadowOf(car).getNextStartedActivity());

        // With gxb set to 1 the product model is also looked up; the finally block sets it back to
        // 0 for later tests.
        service.store().config.put("gxb", "1");
        try {
            CBCCarInfoActivity checked = open(carIntent());
            // Waits for the screen to finish loading before filling it in.
            waitUntil(() -> !loading());
            shape(checked);
            fill(checked, "YD0002");
            type(checked, R.id.et_car_version, "td800dqt"); // an announced product model
            tap(checked, R.id.btn_next);
            awaitToast("您的车辆不属于超标电动车");
            assertNull(shadowOf(checked).getNextStartedActivity());
            // A model that is not rejected lets the step go on to the signature.
            type(checked, R.id.et_car_version, "TDT100");
            next(checked, R.id.btn_next, CBCSignatureActivity.class);
        } finally {
            service.store().config.put("gxb", "0");
        }
    }

    @Test
    public void submitNeedsSignatureAndAnUnusedVin() {
        Rec user = realName(loggedInUser(), false);
        String fid = fbc(user, "待审核");
        CBCSignatureActivity s = open(signIntent(carIntent(), "YDDUP01"));
        // Agreeing with no signature, and again after clearing one, gives the no-signature toast.
        agree(s);
        assertEquals("您没有签名", toast());
        sign(s);
        tap(s, R.id.tv_clearsign);
        agree(s);
        assertEquals("您没有签名", toast());

        // A VIN already used by the pending application is refused only after the server answers,
        // so the screen stays open.
        CBCSignatureActivity dup = open(signIntent(carIntent(), "VIN" + fid));
        sign(dup);
        agree(dup);
        awaitToast("该车架号已申请");
        assertFalse(dup.isFinishing());
    }

    // ---- helpers ----

    /** The user's real-name record (personal or company), as the real-name screens leave it. */
    static Rec realName(Rec user, boolean company) {
        // Personal real-name record; company fields are added only for company users, and the
        // user's type is set to match.
        Rec smrz = Rec.of("user_id", user.s("user_id"), "name", "王小明", "id_card_no", "440106199001011234",
                "id_card_front", IMG, "id_card_back", IMG, "address", "广州市天河区", "phone", user.s("phone"),
                "create_time", "2024-01-01 00:00:00", "islock", 0, "status", "审核成功");
        if (company) {
            smrz.with("company_no", "91440106MA0000009X", "company_address", "广州市天河区天河路1号",
                    "company_img", IMG, "company_type", "1");
        }
        return user.with("smrz", smrz, "type", company ? "company" : "personal", "name", "王小明", "status", "审核成功");
    }

    /** An application of the user, moved on to this status by the branch office. */
    static String fbc(Rec user, String apply) {
        // Holding the store's monitor keeps the seq increment and the add together against other
        // code that locks the store.
        synchronized (service.store()) {
            // The first call gives id "9001" and VIN "VIN9001".
            String id = String.valueOf(9000 + ++seq);
            // The shape is the name of the store's second vehicle type.
            service.store().fbcs.add(Rec.of("fbc_id", id, "user_id", user.s("user_id"), "user_name", "王小明",
                    "brand", "雅迪", "vin_no", "VIN" + id, "car_color", "白", "type", service.store().ebctypes.get(1).s("name"), "car_version", "TDT100",
                    "service_type", "新车", "certificate_img", IMG, "invoices_img", IMG, "create_time",
                    "2024-05-01 10:00:00", "area_id", "", "car_no", "", "apply", "待审核", "status", "待审核", "explain", ""));
            // Every record starts pending review; any other status goes through cbcStatus with an
            // explanation, which the detail test reads back.
            if (!apply.equals("待审核")) service.store().cbcStatus(id, apply, "照片不清晰");
            return id;
        }
    }

    /** The application's fee order, once the app has handed its prepay id to WeChat Pay. */
    static Rec weChatPay(String fid) {
        // get() throws NoSuchElementException if no order for the application exists yet; the same
        // record object is then watched for its prepayid.
        Rec o = service.store().orders.stream().filter(x -> x.s("type_id").equals(fid)).findFirst().get();
        // The log line must be "prepayid" and three spaces, followed by the id.
        waitUntil(() -> o.containsKey("prepayid") && ShadowLog.getLogsForTag("WXPay").stream()
                .anyMatch(l -> l.msg.equals("prepayid   " + o.s("prepayid"))));
        return o;
    }

    /** The list, from the home tile, once loaded. */
    static CBCListActivity list() {
        MainActivity main = launch();
        // Kept in shown so a test can later pause and resume this list.
        shown = Robolectric.buildActivity(CBCListActivity.class,
                next(main, R.id.layout_cbcsp, CBCListActivity.class)).setup();
        CBCListActivity list = shown.get();
        ListView rows = v(list, R.id.xlistview);
        // Loaded means at least one data row besides headers and footers, or a visible no-data
        // layout.
        waitUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount()
                || v(list, R.id.layout_nodata).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The personal identity step, reached from the list through the notes. */
    static Activity identity() {
        CBCListActivity list = list();
        CBCNoteActivity note = open(next(list, R.id.btn_apply, CBCNoteActivity.class));
        return open(next(note, R.id.btn_toapply, CBCIdentificationActivity.class));
    }

    static CBCIntoActivity detail(String fid) {
        CBCIntoActivity d = open(new Intent(app(), CBCIntoActivity.class).putExtra("id", fid).putExtra("area_id", "0"));
        // Waits for the status text, which fills once the detail has loaded.
        waitUntil(() -> text(d, R.id.tv_apply).length() > 0);
        return d;
    }

    /** What the certificate step passes to the vehicle details. */
    static Intent carIntent() {
        // fbc_id "0" marks a new application; the residence image is empty.
        return new Intent(app(), CBCCarInfoActivity.class).putExtra("fbc_id", "0").putExtra("resident_img", "")
                .putExtra("certificate_img", IMG).putExtra("invoices_img", IMG);
    }

    /** What the vehicle details pass to the signature. */
    static Intent signIntent(Intent car, String vin) {
        // Copies the vehicle Intent's extras and adds the vehicle fields; vin varies so a test can
        // use a new or an already used VIN.
        return new Intent(car).setClass(app(), CBCSignatureActivity.class).putExtra("type", "小型")
                .putExtra("brand", "雅迪").putExtra("car_version", "TDT100").putExtra("vin", vin)
                .putExtra("car_color", "白").putExtra("car_type", "二轮车").putExtra("service_type", "新车");
    }

    /**
     * The receiving-method entry of the row with this status, which the list hides for every status:
     * its click (as the list wires it) keeps the application's id as doingcbcid and opens the choice.
     */
    static Intent mailType(ListView rows, String status) {
        // The row must exist; a missing status gives a null row and fails in v.
        return next(row(rows, status), R.id.item_cbclist_choosemailtype, SetMailTypeActivity.class);
    }

    /** Taps agree on the signature screen and grants the storage permissions it asks for, as the system does. */
    static void agree(Activity s) {
        tap(s, R.id.btn_agreenotice);
        // Two grants are passed, one for each storage permission the screen asks for.
        ShadowActivity.PermissionsRequest r = shadowOf(s).getLastRequestedPermission();
        s.onRequestPermissionsResult(r.requestCode, r.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** Picks the first shape on the shape screen. */
    static void shape(CBCCarInfoActivity car) {
        Intent select = next(car, R.id.to_selectcartype, CBCSelectTypeActivity.class);
        CBCSelectTypeActivity types = open(select);
        ListView rows = v(types, R.id.xlistview);
        // layout1 of the first row picks its first shape, unlike the layout2 tap in the details
        // test.
        tap(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), R.id.item_yhbz_sleecttype_layout1);
        shadowOf(car).receiveResult(select, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
    }

    static void fill(CBCCarInfoActivity car, String vin) {
        type(car, R.id.et_car_brand, "雅迪");
        type(car, R.id.et_car_version, "TDT100");
        type(car, R.id.et_vin_no, vin);
        type(car, R.id.et_car_color, "白");
        tap(car, R.id.et_car_type);
        // Picks the second vehicle type, which the details test expects to be the three-wheeler.
        pick(1);
    }

    /** A shot from the ID-card camera (the OCR camera stand-in). */
    static void idCard(Activity a, int view) {
        Intent cam = next(a, view, CameraActivity.class);
        // Only created, not started; the result it set by then is passed back to the calling
        // screen.
        CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, cam).create().get();
        shadowOf(a).receiveResult(cam, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
    }

    /** A photo from the camera app, which hands back a small picture. */
    static void capture(Activity a, int view) {
        // Passes null so next does no class check; the camera action is checked instead.
        Intent cam = next(a, view, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, cameraPicture());
    }

    static String qr(ImageView v) throws Exception {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // Copies every pixel row by row, with the width as the stride.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // PURE_BARCODE decoding assumes the image holds only the code, with no other content
        // around it.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** The list row showing this status, null if none. */
    static View row(ListView lv, String status) {
        // Only data rows between headers and footers are scanned, each as a fresh adapter view.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (text(v, R.id.item_cbclist_status).equals(status)) return v;
        }
        return null;
    }

    static int uploads() {
        return service.store().uploads.size();
    }

    /** Taps the view (if any) and returns the next screen's Intent, checked to be of this screen. */
    static Intent next(Object in, int tap, Class<?> screen) {
        // An id of 0 taps nothing, for screens that start the next screen on their own.
        if (tap != 0) v(in, tap).performClick();
        return next(screen);
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V v(Object in, int id) {
        // Searches an Activity or a View; any other object throws ClassCastException.
        return (V) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id));
    }

    static void is(Object expected, Object in, int id) {
        // The view must be a TextView, and its text is compared as a String.
        assertEquals(expected, ((TextView) v(in, id)).getText().toString());
    }
}
