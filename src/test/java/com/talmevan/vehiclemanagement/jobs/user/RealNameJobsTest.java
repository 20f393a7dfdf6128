/*
 * Tests the face-portrait, real-name application and customer-service screens by playing the
 * camera and card-reading screens they open for a result. shoot builds the face camera the host
 * asked for, with a front camera registered. It checks that taking a picture before any frame is
 * refused, feeds the preview one frame and returns the OK result. answer, from UserScreens,
 * delivers that result to the waiting screen and waits until the service records a new upload and
 * loading ends, so later asserts see the settled state. Each application test checks the record on
 * user.rec("smrz") and then the screen that shows it again.
 */
package com.talmevan.vehiclemanagement.jobs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.MainActivity;
import com.talmevan.vehiclemanagement.activity.PreviewActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.SubmitApplyActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.MFXXApplyDetailBean;
import com.talmevan.vehiclemanagement.activity.user.ContactCustomerServiceActivity;
import com.talmevan.vehiclemanagement.activity.user.MyIntoActivity;
import com.talmevan.vehiclemanagement.activity.user.PortraitCollectActivity;
import com.talmevan.vehiclemanagement.activity.user.PortraitCollectRepeatActivity;
import com.talmevan.vehiclemanagement.activity.user.PortraitShowActivity;
import com.talmevan.vehiclemanagement.activity.user.SMRZActivity;
import com.talmevan.vehiclemanagement.activity.user.SMRZNoApplyActivity;
import com.talmevan.vehiclemanagement.activity.user.SMRZShowCompanyActivity;
import com.talmevan.vehiclemanagement.activity.user.SMRZShowPersonActivity;
import com.talmevan.vehiclemanagement.fragment.Fragment_SMRZ_1;
import com.talmevan.vehiclemanagement.fragment.Fragment_SMRZ_2;
import com.talmevan.vehiclemanagement.global.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import stubservice.Rec;

/** Face portrait, real-name application and records, customer service. */
public class RealNameJobsTest extends UserScreens {

    /** The face camera the tap opened: its preview gets a frame from the front camera, 拍照 is tapped. */
    static Intent shoot(Activity host) {
        // peek leaves the request queued, so answer can still take it from the host afterwards.
        Intent request = shadowOf(host).peekNextStartedActivityForResult().intent;
        // The front-facing camera info is registered before PreviewActivity is built, so it is
        // there when setup runs.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);  // the phone's front camera
        PreviewActivity camera = Robolectric.buildActivity(PreviewActivity.class, request).setup().get();
        tap(camera, R.id.btn_take);
        // Before the surface and a frame have arrived, a tap on take only gives the not-ready
        // toast.
        assertEquals("相机未就绪，请稍候", toast());
        TextureView view = camera.findViewById(R.id.texture_preview);
        // Hands the preview a surface, which starts the camera so its parameters can be read.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        Camera.Size size = camera.getCamera().getParameters().getPreviewSize();
        // One preview frame in the default NV21 size of width times height times 3/2 bytes. For
        // example, 640x480 gives 460,800 bytes.
        shadowOf(camera.getCamera()).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        tap(camera, R.id.btn_take);
        assertTrue(camera.isFinishing());
        // The result code and Intent are what the host gets back through answer.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        return shadowOf(camera).getResultIntent();
    }

    /**
     * A user with no face is told so and sent to collection. Submit is refused until a photo is
     * taken. Once the upload is done, the stored face path names a recorded upload, and the next
     * tap opens the show screen with that path.
     */
    @Test
    public void facePortraitCollectedOnNoFaceThenShown() {
        Rec user = logIn();
        MainActivity main = mineTab();
        tapToOpen(main, R.id.layout_face);
        awaitToast("您还没有采集人像，请先采集人像");
        PortraitCollectActivity collect = follow(PortraitCollectActivity.class);
        tap(collect, R.id.btn_submitface);
        assertEquals("请先上传人像", toast());
        tap(collect, R.id.img_upface);
        answer(collect, shoot(collect));
        // After a photo, the retake button shows next to submit.
        assertEquals(View.VISIBLE, collect.findViewById(R.id.btn_anew_submitface).getVisibility());
        tap(collect, R.id.btn_submitface);
        waitUntil(collect::isFinishing);
        assertEquals("人像设置成功", toast());
        assertTrue(service.store().uploads.containsKey(user.s("face")));

        tapToOpen(main, R.id.layout_face);
        PortraitShowActivity show = follow(PortraitShowActivity.class);
        // The show screen receives the face path as its data extra.
        assertEquals(user.s("face"), show.getIntent().getStringExtra("data"));
    }

    @Test
    public void storedFaceIsShownViewOnlyUntilRetaken() {
        Rec user = logIn();
        // A face on the record before logInAs makes the session start with a stored face.
        user.put("face", "/static/thumb.png");
        logInAs(user);  // the login keeps the account's face
        user.put("face", "");  // which the service has dropped since: the app sends the user to collect one
        tapToOpen(mineTab(), R.id.layout_face);
        PortraitCollectActivity collect = follow(PortraitCollectActivity.class);
        // With a stored face, the collection screen opens view-only: submit is hidden, the image
        // takes no taps and only retake is offered.
        assertEquals(View.GONE, collect.findViewById(R.id.btn_submitface).getVisibility());
        assertFalse(collect.findViewById(R.id.img_upface).hasOnClickListeners());
        assertEquals(View.VISIBLE, collect.findViewById(R.id.btn_anew_submitface).getVisibility());
        tap(collect, R.id.btn_anew_submitface);
        answer(collect, shoot(collect));
        // A fresh photo brings submit back.
        assertEquals(View.VISIBLE, collect.findViewById(R.id.btn_submitface).getVisibility());
        tap(collect, R.id.btn_submitface);
        waitUntil(collect::isFinishing);
        // The new face is stored under /uploads/, replacing the one set by hand.
        assertTrue(user.s("face").startsWith("/uploads/"));
    }

    /** Opened as the full-score study screens open it before an application. */
    @Test
    public void facePortraitRetakenBeforeStudyApplicationOpensTheForm() {
        Rec user = logIn();
        // The extras carry the current face, the study-application origin and the application bean
        // that is passed on to the form.
        Intent start = new Intent(app(), PortraitCollectRepeatActivity.class)
                .putExtra("faceurl", "/static/thumb.png").putExtra("fromtype", Constant.FromMFXXApply)
                .putExtra("applybean", new MFXXApplyDetailBean());
        PortraitCollectRepeatActivity repeat = Robolectric.buildActivity(PortraitCollectRepeatActivity.class, start).setup().get();
        // The first submit tap switches the screen to capture mode: its label changes and the
        // second hint is hidden.
        tap(repeat, R.id.btn_submitface);
        assertEquals("确认", text(repeat, R.id.btn_submitface));
        assertEquals(View.GONE, repeat.findViewById(R.id.portrait_collect_tv2).getVisibility());
        // In capture mode, submit without a photo is refused.
        tap(repeat, R.id.btn_submitface);
        assertEquals("请先上传人像", toast());
        tap(repeat, R.id.img_upface);
        answer(repeat, shoot(repeat));
        tap(repeat, R.id.btn_submitface);
        waitUntil(repeat::isFinishing);
        assertEquals("人像设置成功", toast());
        assertTrue(user.s("face").startsWith("/uploads/"));
        // After the face is saved, the screen goes on to SubmitApplyActivity with the same
        // applybean.
        Intent form = shadowOf(repeat).getNextStartedActivity();
        assertEquals(SubmitApplyActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(form.getSerializableExtra("applybean") instanceof MFXXApplyDetailBean);
    }

    @Test
    public void companyRealNameApplicationThenItsRecord() {
        Rec user = logIn();
        MainActivity main = mineTab();
        tapToOpen(main, R.id.layout_smrz);
        // The service reports no application, so the no-apply screen opens with a toast.
        awaitToast("您尚未申请实名认证");
        SMRZNoApplyActivity notYet = follow(SMRZNoApplyActivity.class);
        // Its button finishes that screen and opens the application form.
        tap(notYet, R.id.btn_tosmrz);
        assertTrue(notYet.isFinishing());
        SMRZActivity smrz = follow(SMRZActivity.class);
        // The second tab moves the pager to page 1 and colours its label.
        tap(smrz, R.id.tv_select2);
        assertEquals(1, ((ViewPager) smrz.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(smrz.getResources().getColor(R.color.col_63_188_174),
                ((TextView) smrz.findViewById(R.id.tv_select2)).getCurrentTextColor());

        View form = page(smrz, Fragment_SMRZ_2.class);
        type(form, R.id.et_company_name, "示例运输有限公司");
        type(form, R.id.et_company_no, "91110000MA00000000");
        type(form, R.id.et_company_address, "北京市朝阳区示例路1号");
        tap(form, R.id.btn_submit);
        // The three text fields are not enough. The licence photo is asked for first.
        assertEquals("请上传营业执照照片", toast());
        for (int photo : new int[]{R.id.img_yyzz, R.id.img_id_card_no_front_img, R.id.img_id_card_no_back_img}) {
            tap(form, photo);
            // Each photo opens a MediaStore image capture. answer returns the request it answered,
            // whose action is checked here.
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(smrz, cameraPicture()).getAction());
        }
        // Ticking the agent box also requires the agent's ID and authorisation, and unticking it
        // drops that need.
        tap(form, R.id.check_wtr);
        tap(form, R.id.btn_submit);
        assertEquals("请上传委托人身份证及授权委托书", toast());
        tap(form, R.id.check_wtr);
        tap(form, R.id.btn_submit);
        confirm(null);
        waitUntil(smrz::isFinishing);
        assertEquals("实名认证提交成功", toast());
        Rec record = user.rec("smrz");
        assertEquals("company", user.s("type"));
        assertEquals("91110000MA00000000", record.s("company_no"));
        assertTrue(service.store().uploads.containsKey(record.s("company_img")));
        // The agent box was left unticked, so no agent image was stored.
        assertEquals("", record.s("agent_img"));

        tapToOpen(main, R.id.layout_smrz);
        SMRZShowCompanyActivity shown = follow(SMRZShowCompanyActivity.class);
        assertEquals("示例运输有限公司", text(shown, R.id.et_company_name));
        assertEquals("北京市朝阳区示例路1号", text(shown, R.id.et_company_address));
        // The agent section stays hidden on the shown record for the same reason.
        assertEquals(View.GONE, shown.findViewById(R.id.ll_wtr).getVisibility());
    }

    @Test
    public void personalRealNameApplicationFiledFromMineTabThenShown() throws Exception {
        // A fixed phone and create_time, so my info can be checked against a known time at the
        // end.
        Rec user = logInAs(service.store().addUser("13955550000", "secret1").with("create_time", "2024-01-01 08:00:00"));
        MainActivity main = mineTab();
        tapToOpen(main, R.id.layout_smrz);
        awaitToast("您尚未申请实名认证");
        tap(follow(SMRZNoApplyActivity.class), R.id.btn_tosmrz);
        SMRZActivity smrz = follow(SMRZActivity.class);
        View form = page(smrz, Fragment_SMRZ_1.class);
        tap(form, R.id.img_qmhz_1);
        // The front is answered with a picture carrying this card text. Name, number and address
        // are filled from it, and gender is kept for the record.
        answer(smrz, idCardWithCode(shadowOf(smrz).peekNextStartedActivityForResult().intent,
                "姓名:陈思远\n性别:女\n出生:19851203\n住址:河北省石家庄市长安区示例街1号\n公民身份号码:11010519900101123X"));
        // text over three ids is compared with their contents joined in order.
        assertEquals("陈思远11010519900101123X河北省石家庄市长安区示例街1号",
                text(form, R.id.et_auditinfo_name, R.id.et_auditinfo_id_card_no, R.id.et_auditinfo_address));
        tap(form, R.id.img_qmhz_2);
        Intent camera = shadowOf(smrz).peekNextStartedActivityForResult().intent;
        // The back side is asked for with contentType IDCardBack.
        assertEquals("IDCardBack", camera.getStringExtra("contentType"));
        // CameraActivity is only created, and its result Intent is passed on as the back photo.
        answer(smrz, shadowOf(Robolectric.buildActivity(CameraActivity.class, camera).create().get()).getResultIntent());
        // Ticking the residence box makes its photo, number and address part of the form.
        tap(form, R.id.check_jjz);
        tap(form, R.id.img_jjz_1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(smrz, cameraPicture()).getAction());
        type(form, R.id.et_auditinfo_resident_no, "310000A1");
        type(form, R.id.et_auditinfo_resident_address, "江苏省南京市玄武区示例路2号");
        tap(form, R.id.btn_submit);
        confirm("请确认身份信息无误");
        waitUntil(smrz::isFinishing);
        assertEquals("实名认证提交成功", toast());
        Rec record = user.rec("smrz");
        assertEquals("女", record.s("gender"));
        // Each of the three photo keys must name an upload the service recorded.
        for (String k : new String[]{"id_card_front", "id_card_back", "resident_img"}) {
            assertTrue(k, service.store().uploads.containsKey(record.s(k)));
        }

        tapToOpen(main, R.id.layout_smrz);
        SMRZShowPersonActivity shown = follow(SMRZShowPersonActivity.class);
        assertEquals("陈思远", text(shown, R.id.et_auditinfo_name));
        assertEquals("11010519900101123X", text(shown, R.id.et_auditinfo_id_card_no));
        // The residence section shows because a residence permit was filed.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_jzz).getVisibility());
        assertEquals("310000A1", text(shown, R.id.et_auditinfo_resident_no));
        tap(shown, R.id.tv_kf);
        ContactCustomerServiceActivity kefu = follow(ContactCustomerServiceActivity.class);
        tap(kefu, R.id.btn_call);
        Intent dial = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial Intent's data is tel: followed by the number the screen displays.
        assertEquals("tel:" + text(kefu, R.id.tv_phone), dial.getDataString());

        // The home screen's service tile opens the same screen.
        tap(main, R.id.layout_kefu);
        follow(ContactCustomerServiceActivity.class);

        tapToOpen(main, R.id.layout_mfxx);
        tap(main, R.id.ll_into);
        // my info shows the create_time set when the user was added.
        assertEquals("2024-01-01 08:00:00", text(follow(MyIntoActivity.class), R.id.tv_time));
    }

    /** A front the OCR service cannot read (a picture with no code) is refused, and so is a submit without it. */
    @Test
    public void personalRealNameApplicationNeedsARecognisedFront() {
        logIn();
        SMRZActivity smrz = Robolectric.buildActivity(SMRZActivity.class).setup().get();
        View form = page(smrz, Fragment_SMRZ_1.class);
        tap(form, R.id.img_qmhz_1);
        // The result is delivered with receiveResult rather than answer, because answer waits for
        // an upload that a refused front never starts.
        Intent camera = shadowOf(smrz).getNextStartedActivityForResult().intent;
        // Created without a picture, its result is a front that cannot be read.
        CameraActivity card = Robolectric.buildActivity(CameraActivity.class, camera).create().get();
        shadowOf(smrz).receiveResult(camera, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        awaitToast("身份证识别错误，请重新上传身份证正面照片");
        tap(form, R.id.btn_submit);
        // Submit still asks for the front, and the form stays open.
        assertEquals("请上传身份证正面照片", toast());
        assertFalse(smrz.isFinishing());
    }

    /** The name that the front's reading filled in, cleared by the user: the form asks for a name, not for confirmation. */
    @Test
    public void personalRealNameApplicationNeedsAName() throws Exception {
        logIn();
        SMRZActivity smrz = Robolectric.buildActivity(SMRZActivity.class).setup().get();
        View form = page(smrz, Fragment_SMRZ_1.class);
        tap(form, R.id.img_qmhz_1);
        answer(smrz, idCardWithCode(shadowOf(smrz).peekNextStartedActivityForResult().intent,
                "姓名:陈思远\n性别:女\n出生:19851203\n住址:河北省石家庄市长安区示例街1号\n公民身份号码:11010519900101123X"));
        tap(form, R.id.img_qmhz_2);
        Intent camera = shadowOf(smrz).peekNextStartedActivityForResult().intent;
        answer(smrz, shadowOf(Robolectric.buildActivity(CameraActivity.class, camera).create().get()).getResultIntent());
        // Clears the name filled from the front.
        type(form, R.id.et_auditinfo_name, "");
        tap(form, R.id.btn_submit);
        assertEquals("请输入姓名", toast());
        Dialog asked = ShadowDialog.getLatestDialog();
        // The missing name is caught before any confirmation dialog is shown.
        assertTrue(asked == null || !asked.isShowing());
    }
}
