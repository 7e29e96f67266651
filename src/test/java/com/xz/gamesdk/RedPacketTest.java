/*
 * Walks through the red-packet screen opened from the game's float menu. Each test registers,
 * reports a level-10 role, opens the screen and waits for the list to fill; the activity and its
 * list are kept in fields that the helpers read. Claims update the balance text, and cash-out goes
 * through Alipay binding and then the amount dialog. Paging is driven by calling the list's scroll
 * listener by hand. Amounts are checked both on screen and in the test server's account balance.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.xz.gamesdk.ui.activity.RedPacketActivity;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.ui.dialog.BindAlipayDialog;
import com.xz.gamesdk.ui.dialog.ChooseMoneyDialog;
import com.xz.gamesdk.ui.dialog.ProgressDialog;
import com.xz.gamesdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The red-packet screen opened from the float menu: balance, list, claim, Alipay, cash-out, rules. */
public class RedPacketTest extends SdkTestBase {

    /**
     * Set by open(), and replaced by a fresh screen in the last test; view() and text() always
     * read the current one.
     */
    private RedPacketActivity rp;
    private ListView list;

    /** Registers, reports the game's role (level 10), and opens the red packets from the float menu. */
    private void open() {
        server.settings.setProperty("need_auth", "0");
        Activity game = register();
        press(game, "role data");
        waitFor(() -> server.roles.containsKey(SQGameSDK.getInstance().userBean.uid));
        menu(game, "tv_sf_redpacket");
        rp = (RedPacketActivity) next(game);
        list = (ListView) view("lv_srp_list");
        waitFor(() -> list.getAdapter().getCount() > 0);
    }

    private View view(String id) {
        return rp.findViewById(ResourceUtil.getId(rp, id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The claim button of row i, as the list's adapter draws it. */
    private TextView row(int i) {
        // A new row view on each call, so after a claim the label follows the adapter's data.
        return list.getAdapter().getView(i, null, list).findViewById(ResourceUtil.getId(rp, "tv_srp_item_click"));
    }

    private void claim(int i, String balance) {
        row(i).performClick();
        // The claim's result shows up later, so the test waits for the balance text instead of
        // reading it at once.
        waitFor(() -> balance.equals(text("tv_srp_money")));
    }

    private void withdrawWithNewAlipay() {
        view("tv_srp_withdraw").performClick();
        BindAlipayDialog d = shown(BindAlipayDialog.class);
        type(d, "et_sba_account", "alice@example.com");
        type(d, "et_sba_name", "张三");
        click(d, "btn_sba_commit");
        waitFor(() -> !d.isShowing());
    }

    @Test
    public void balanceListClaimBindAlipayCashOutAndRules() {
        open();
        assertEquals("0.00", text("tv_srp_money"));
        assertEquals(4, list.getAdapter().getCount());
        // Three rows can be claimed, and the fourth shows its not-reached label.
        assertEquals("领取 领取 领取 未达到", row(0).getText() + " " + row(1).getText() + " " + row(2).getText() + " " + row(3).getText());
        claim(0, "0.16");
        assertEquals("领取成功，获得0.16元", ShadowToast.getTextOfLatestToast());
        // Balances add up: 0.16, then 0.82 (row 1 adds 0.66), then 2.48 (row 2 adds 1.66).
        claim(1, "0.82");
        claim(2, "2.48");
        assertEquals("已领取", row(0).getText().toString());

        withdrawWithNewAlipay();
        // After binding, the amount dialog opens by itself, offering 0.3 and 1 yuan.
        waitFor(() -> showing(ChooseMoneyDialog.class));
        ChooseMoneyDialog money = shown(ChooseMoneyDialog.class);
        assertEquals("0.3元", text(money, "tv_scm_min"));
        assertEquals("1元", text(money, "tv_scm_max"));
        click(money, "rl_scm_max");
        click(money, "btn_scm_commit");
        // Taking 1 of 2.48 leaves 1.48 on screen and on the server, and the 1.00 shows as pending.
        waitFor(() -> "1.48".equals(text("tv_srp_money")));
        assertFalse(money.isShowing());
        assertEquals("已提现：0.00元，提现中：1.00元", text("tv_srp_had_cash"));
        assertEquals("支付宝：alice@example.com（张三）", text("tv_srp_alipay_info"));
        assertEquals("1.48", server.accounts.get(SQGameSDK.getInstance().userBean.uid).get("balance"));

        assertEquals(View.VISIBLE, view("iv_srp_rule").getVisibility());
        view("iv_srp_rule").performClick();
        WebViewActivity rules = (WebViewActivity) next(rp);
        WebView web = rules.findViewById(ResourceUtil.getId(rules, "wv_sw_webview"));
        assertEquals(server.settings.getProperty("rule_url"), shadowOf(web).getLastLoadedUrl());
    }

    private int progressShown() {
        int n = 0;
        for (Object d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) n++;
        return n;
    }

    private void scrollToEnd(AbsListView.OnScrollListener l) {
        int n = list.getAdapter().getCount();
        // onScroll with first row 0 and visible count equal to the total reports the last row as
        // visible; for 2 rows that is onScroll(list, 0, 2, 2). Going idle afterwards asks for the
        // next page.
        l.onScroll(list, 0, n, n);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void pagingAsksNoPagePastTheLastNorWhileOneLoads() {
        server.settings.setProperty("red_page_size", "2");
        open();
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        int before = progressShown();
        scrollToEnd(l);
        scrollToEnd(l);
        // Two scrolls in a row while the first page loads show only one progress dialog, so no
        // second page is requested during a load.
        assertEquals(before + 1, progressShown());
        // With page size 2, the list grows from 2 rows to 4 and then to 6.
        waitFor(() -> list.getAdapter().getCount() == 4);
        scrollToEnd(l);
        waitFor(() -> list.getAdapter().getCount() == 6);
        before = progressShown();
        // At 6 rows no further page is asked for, so the scroll shows no progress dialog. The
        // server saw exactly three lists requests, the last one for page 3.
        scrollToEnd(l);
        assertEquals(before, progressShown());
        long pages = server.requests.stream().filter(r -> "lists".equals(r.get("ac"))).count();
        assertEquals(3, pages);
        assertEquals("3", last("hb", "lists").get("page"));
    }

    @Test
    public void cashOutRefusesAmountsThatCannotBePaid() {
        open();
        claim(0, "0.16");
        withdrawWithNewAlipay();
        // At 0.16 the balance is below the smallest choice of 0.3, so the amount dialog does not
        // open.
        assertEquals("金额不足无法提现", ShadowToast.getTextOfLatestToast());
        assertFalse(showing(ChooseMoneyDialog.class));

        claim(1, "0.82");
        view("tv_srp_withdraw").performClick();
        // Runs the main looper's pending tasks, so the amount dialog is up before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ChooseMoneyDialog money = shown(ChooseMoneyDialog.class);
        click(money, "rl_scm_max");
        click(money, "btn_scm_commit");
        // At 0.82 the 1-yuan choice is refused before any progress dialog appears.
        assertEquals("当前金额不足，请选择合适的额度提现", ShadowToast.getTextOfLatestToast());
        assertFalse(showing(ProgressDialog.class));

        // With the server's minimum set to 0.5, the 0.3 choice is refused with the server's
        // message, the dialog stays open, and the balance stays at 0.82.
        server.settings.setProperty("min_cash", "0.5");
        click(money, "rl_scm_min");
        click(money, "btn_scm_commit");
        waitFor(() -> "提现金额不能低于0.5元".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(money.isShowing());
        assertEquals("0.82", server.accounts.get(SQGameSDK.getInstance().userBean.uid).get("balance"));
    }

    @Test
    public void withdrawBeforeTheBalanceHasArrivedAsksToTryAgain() {
        open();
        withdrawWithNewAlipay();
        offline();
        // A fresh screen built offline never receives its balance, so withdraw asks to retry
        // instead of opening the amount dialog.
        rp = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        settle();
        view("tv_srp_withdraw").performClick();
        assertEquals("暂未获取到余额，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(showing(ChooseMoneyDialog.class));
    }
}
