package com.talmevan.vehiclemanagement.jobs.illegal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelio.intelligenttrafficjj.fragment.violation.Violation1Fragment;
import com.talmevan.vehiclemanagement.AppTest;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.Illegal.IIIegelCarListActivity;
import com.talmevan.vehiclemanagement.activity.ViolationRecordActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubservice.Rec;
import stubservice.Store;

/** What the violation job tests share: a user's car, the walk to its records, and reading screens. */
abstract class IllegalTest extends AppTest {
    private static int cars;

    /** A new account logged in; the screens the login started are left behind. */
    static Rec user() {
        Rec u = logIn();
        drain();
        return u;
    }

    /** Forgets the activities started so far. */
    static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult() != null) ;
    }

    /** A plated car of the user: a CBC application the branch office has issued (制证中). */
    static Rec car(Rec user) {
        Store st = service.store();
        String id = String.valueOf(900000 + ++cars);
        Rec f = Rec.of("fbc_id", id, "user_id", user.s("user_id"), "car_no", "", "vin_no", "VIN" + id,
                "user_name", "李明", "id_card_no", "110101199001011234", "id_card_address", "北京市东城区",
                "apply", "待审核", "status", "待审核", "create_time", "2020-01-01 00:00:00");
        synchronized (st) {
            st.fbcs.add(f);
        }
        return st.cbcStatus(id, "制证中", "");
    }

    /** The records of the user's only car, walked to as the user does: car list, the row's 查看违法 (feibiaogetinfo). */
    static ViolationRecordActivity records() {
        IIIegelCarListActivity list = Robolectric.buildActivity(IIIegelCarListActivity.class).setup().get();
        row(list.findViewById(R.id.recycler), 0).findViewById(R.id.tv_traffic_permit).performClick();
        return start(list, ViolationRecordActivity.class);
    }

    /** Tab 0's 处理违法, confirmed: the open violations become a deal (add_deal). */
    static void handle(ViolationRecordActivity rec) {
        View tab = tab(rec, Violation1Fragment.class);
        waitUntil(() -> ((RecyclerView) tab.findViewById(R.id.recycler)).getAdapter().getItemCount() > 0);
        tab.findViewById(R.id.tv_submit).performClick();
        confirm("确定处理违法?");
        waitUntil(() -> "处理成功".equals(toast()));
    }

    /** Answers yes to the question on screen, which must be this one. */
    static void confirm(String question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The latest deal on the service. */
    static Rec lastDeal() {
        return service.store().deals.get(service.store().deals.size() - 1);
    }

    /** The view of the records tab that holds a fragment of this class. */
    static View tab(ViolationRecordActivity rec, Class<? extends Fragment> cls) {
        waitUntil(() -> true);
        for (Fragment f : rec.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The activity that `from` started (or starts once the service answers), built and shown. */
    static <T extends Activity> T start(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
    }

    /** Waits until `from` starts an activity, which must be of this class; returns its Intent. */
    static Intent next(Activity from, Class<? extends Activity> cls) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Row i of a list, once the service has filled it, scrolled to as the user does. */
    static View row(RecyclerView rv, int i) {
        waitUntil(() -> rv.getAdapter().getItemCount() > i);
        rv.scrollToPosition(i);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The user's pull on a list: the refresh the SwipeRefreshLayout hands to its listener. */
    static void pull(SwipeRefreshLayout layout) {
        try {
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the latest toast (utilcode's ToastUtils shows it in a view of its own). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        TextView tv = t.getView() == null ? null : find(t.getView());
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static TextView find(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView tv = find(((ViewGroup) v).getChildAt(i));
                if (tv != null) return tv;
            }
        }
        return null;
    }

    static boolean shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
