/*
 * Checks the rows of InstallRateAdapter and InstallBankAdapter by calling getView with no parent
 * and reading their texts and the resource ids their icons came from. plan() and bank() build
 * fixtures with a fixed amount and bank name, so only the field under test varies. A MockWebServer
 * answers the logo request, which shows that getView starts a load from card_logo. The last test
 * follows a pick from a checked bank's nested plan grid out to the listener, then checks a
 * recycled row.
 */
package com.talvatia.pay.lib.installpay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.AllInstalListRes;
import com.talvatia.pay.http.model.AllInstalRateRes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallAdaptersTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    private final Context context = RuntimeEnvironment.getApplication();

    private static AllInstalRateRes.RateListBean plan(String num, String epayFee, String fpayFee) {
        AllInstalRateRes.RateListBean plan = new AllInstalRateRes.RateListBean();
        // 10000 fen is 100.00 yuan, the amount the rate rows show.
        plan.instal_epay_amt = "10000";
        plan.instal_num = num;
        plan.instal_epay_fee = epayFee;
        plan.instal_fpay_fee = fpayFee;
        return plan;
    }

    private static AllInstalListRes.BankListBean bank(String cardNo, String desc) {
        AllInstalListRes.BankListBean bank = new AllInstalListRes.BankListBean();
        bank.card_nm = "工商银行";
        bank.card_no = cardNo;
        bank.bank_desc = desc;
        return bank;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row, int id) {
        // Robolectric's shadow records the resource a drawable was made from, so icons are
        // compared by their R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rateRowShowsAmountFeeByModeAndCheck() {
        InstallRateAdapter adapter = new InstallRateAdapter(context);
        // Row 0 has a per-period fee of 5 and a first fee of 0, so it is per-period. Row 1 has no
        // per-period fee and a first fee of 1800, so it is one-time. Row 2 has both fees, and its
        // per-period fee of 5 keeps it from being one-time.
        adapter.setModels(Arrays.asList(plan("12", "5", "0"), plan("12", null, "1800"), plan("12", "5", "1800")));
        adapter.setCheck(1);

        View perPeriod = adapter.getView(0, null, null);
        assertEquals("￥100.00*12期", text(perPeriod, R.id.stagesTv));
        // A 5-fen fee per period shows as 0.05 yuan.
        assertEquals("含手续费0.05元/期", text(perPeriod, R.id.rateTv));
        assertEquals(R.drawable.talvatia_install_cb_uncheck, icon(perPeriod, R.id.checkIv));
        View oneTime = adapter.getView(1, null, null);
        // The 1800-fen first-period fee shows as 18.00 yuan.
        assertEquals("首期需一次性支付手续费18.00元", text(oneTime, R.id.rateTv));
        assertEquals(R.drawable.talvatia_install_cb_check, icon(oneTime, R.id.checkIv));
        // A fee on every period as well as on the first one is per-period mode.
        assertEquals("含手续费0.05元/期", text(adapter.getView(2, null, null), R.id.rateTv));
    }

    @Test
    public void bankRowShowsCardTailDescriptionLogoAndOrder() throws Exception {
        InstallBankAdapter adapter = new InstallBankAdapter(context, null);
        // Each pair is a card_no and the title it should give. A full number shows its last four
        // digits, "1231_6231" shows its part before "_", and a number shorter than four digits
        // shows whole. An empty part before "_", a trailing "_" and an empty number all show the
        // bare name.
        String[][] tails = {{"6222021234567890", "工商银行(7890)"}, {"1231_6231", "工商银行(1231)"},
                {"_6231", "工商银行"}, {"123", "工商银行(123)"}, {"1231_", "工商银行"}, {"", "工商银行"}};
        for (String[] tail : tails) {
            adapter.setModels(Collections.singletonList(bank(tail[0], null)));
            View row = adapter.getView(0, null, null);
            // The input is the assertion message, so a failing case names itself.
            assertEquals(tail[0], tail[1], text(row, R.id.tv1));
            assertEquals(View.GONE, row.findViewById(R.id.tv2).getVisibility());
        }

        adapter.addModel(bank("1111", null));
        AllInstalListRes.BankListBean described = bank("2222", "单笔限额5万元");
        described.card_logo = server.url("/logo.png").toString();
        // Gives the logo request a reply, with an empty body.
        server.enqueue(new MockResponse());
        adapter.addModels(Collections.singletonList(described));
        View first = adapter.getView(0, null, null);
        // The load runs off the main thread, so this waits up to 5 s for it and checks that it
        // requested card_logo's path.
        assertEquals("/logo.png", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("工商银行(2222)", text(first, R.id.tv1));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv2).getVisibility());
        assertEquals("单笔限额5万元", text(first, R.id.tv2));
        // The list is now [2222, empty number, 1111]. addModel appended 1111 after the last loop's
        // single bank, and addModels put 2222 in front.
        assertEquals("工商银行(1111)", text(adapter.getView(2, null, null), R.id.tv1));
    }

    @Test
    public void checkedBankShowsItsPlansAndPassesThePick() {
        final List<AllInstalRateRes.RateListBean> picked = new ArrayList<>();
        InstallBankAdapter adapter = new InstallBankAdapter(context, new InstallBankAdapter.OnInstallBankListener() {
            @Override
            public void onInstallPick(AllInstalRateRes.RateListBean model) {
                picked.add(model);
            }
        });
        AllInstalListRes.BankListBean bank = bank("6222021234567890", null);
        // Index 1 is the 6-period plan, the one picked below.
        bank.rate_list = Arrays.asList(plan("3", "5", "0"), plan("6", "5", "0"));
        adapter.setModels(Arrays.asList(bank, bank("1111", null)));
        adapter.setCheck(0);

        // Only the checked bank, index 0, shows its plan grid; the other row hides it and shows
        // the unchosen icon.
        View other = adapter.getView(1, null, null);
        assertEquals(R.drawable.talvatia_icon_pay_bank_list_choose_false, icon(other, R.id.checkImg));
        assertEquals(View.GONE, other.findViewById(R.id.installGridView).getVisibility());
        View checked = adapter.getView(0, null, null);
        assertEquals(R.drawable.talvatia_icon_bank_select, icon(checked, R.id.checkImg));
        GridView grid = checked.findViewById(R.id.installGridView);
        assertEquals(View.VISIBLE, grid.getVisibility());

        ListAdapter plans = grid.getAdapter();
        // Clicking a plan row in the nested grid sends that plan out through onInstallPick, and
        // the grid then draws that row checked.
        plans.getView(1, null, grid).performClick();
        assertEquals(Collections.singletonList(bank.rate_list.get(1)), picked);
        assertEquals(R.drawable.talvatia_install_cb_check, icon(plans.getView(1, null, grid), R.id.checkIv));

        // The selected row, recycled for a bank with no plans, drops the old bank's plans.
        adapter.setModels(Collections.singletonList(bank("1111", null)));
        // Handing the old view back as convertView gives the same object, so the test can see
        // whether the previous bank's grid state is cleared.
        assertSame(checked, adapter.getView(0, checked, null));
        assertNull(grid.getAdapter());
        assertEquals(View.GONE, checked.findViewById(R.id.lineTv2).getVisibility());
    }
}
