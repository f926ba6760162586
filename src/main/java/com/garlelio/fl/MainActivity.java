/*
 * Main screen that hosts four tab fragments in one container and shows a running merit total in
 * the title. onCreate gates the app on privacy consent and an anti-addiction startup, then builds
 * the fragment list and tab-label list in matching order (indexes 0 to 3). It adds every fragment
 * hidden, sums the stored merit entries plus the wooden-fish count, and shows tab 1. showTab
 * switches visibility and label styling by that shared index. setAddMV lets callers add merit, and
 * -1 stays unlimited once reached.
 */
package com.garlelio.fl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garlelio.fl.Entity.MeritsVirtuesData;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.zh.pocket.PocketSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts four fragments switched by the tab texts. The title shows the merit total mv, where -1
 * means unlimited.
 */
public class MainActivity extends AppCompatActivity {

    private TextView titleTv, monsterTv, poolTv, woodenFishTv, ledgerTv;

    /**
     * fragments and tvs are parallel lists: index i in each belongs to the same tab, and showTab
     * relies on this.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tvs = new ArrayList<>();
    private MonsterFragment monsterFragment;
    private PoolFragment poolFragment;
    private WoodenFishFragment woodenFishFragment;
    private MeritsVirtuesFragment meritsVirtuesFragment;

    /**
     * Merit total, where -1 is the marker for unlimited; setAddMV never moves it back to a finite
     * value.
     */
    private long mv = 0;
    /**
     * Index of the visible tab, read by setAddMV to choose the title.
     */
    private int currIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBar(this, true, 0, true);
        StorageUtils.getInstance().grantMonster(this);
        // The dialog does not block, so the rest of onCreate runs while it is still open.
        showPrivacyPolicy();
        titleTv = findViewById(R.id.tv_title);
        monsterTv = findViewById(R.id.tv_monster);
        poolTv = findViewById(R.id.tv_pool);
        woodenFishTv = findViewById(R.id.tv_merits_virtues);
        ledgerTv = findViewById(R.id.tv_ledger);

        // Each getter reuses a fragment that the FragmentManager restored under its tag, so a
        // recreated activity does not stack duplicate fragments.
        fragments.add(getMonsterFragment());
        fragments.add(getPoolFragment());
        fragments.add(getWoodenFishFragment());
        fragments.add(getMeritsVirtuesFragment());

        tvs.add(monsterTv);
        tvs.add(poolTv);
        tvs.add(woodenFishTv);
        tvs.add(ledgerTv);

        listenerEvent();
        addAllFragment();
        // Example: entries with mv 3 × num 2 and mv 5 × num 1 give 11; any entry with mv -1 makes
        // the total -1 and ends the loop.
        List<MeritsVirtuesData.MeritsVirtuesEntity> meritsVirtues = StorageUtils.getInstance().getMeritsVirtues(MainActivity.this);
        for (MeritsVirtuesData.MeritsVirtuesEntity meritsVirtuesEntity : meritsVirtues) {
            if (meritsVirtuesEntity.getMv() == -1) {
                mv = -1;
                break;
            } else {
                mv = mv + meritsVirtuesEntity.getMv() * meritsVirtuesEntity.getNum();
            }
        }
        // The wooden-fish count adds to a finite total only; -1 stays unlimited.
        if (mv != -1) {
            mv = mv + StorageUtils.getInstance().getWoodenFishMv(MainActivity.this);
        }
        // The screen opens on tab 1, not tab 0.
        showTab(1);
    }

    /**
     * Kept in a field so the button listeners can dismiss it.
     */
    private AlertDialog mAlertDialog;

    private void showPrivacyPolicy() {
        final SharedPreferences mPreferences = getSharedPreferences("fl", Context.MODE_PRIVATE);
        // Consent is stored under the same preferences file and key that App reads, so after
        // acceptance the SDK starts in App on later launches.
        if (!mPreferences.getBoolean("privacy_policy", false)) {
            String str = YaStreamUtils.getStringFromAssetsFile(this, "pp.txt");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            mAlertDialog = builder.setTitle("隐私协议")
                    .setMessage(str)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The flag is saved before the SDK and anti-addiction startup run;
                            // this branch starts them only after consent.
                            SharedPreferences.Editor editor = mPreferences.edit();
                            editor.putBoolean("privacy_policy", true);
                            editor.apply();
                            mAlertDialog.dismiss();
                            PocketSdk.initSDK(AppGlobals.getApplication(), "xiaomi", "YOUR_POCKET_APP_ID");
                            anti();
                        }
                    })
                    .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mAlertDialog.dismiss();
                            // Declining closes this activity without saving the flag, so the
                            // dialog appears again on the next launch.
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            anti();
        }
    }

    private void anti() {
        // The result callback is registered only the first time; startup runs on every call, keyed
        // by the stored uid.
        if (!AntiAddictionUIKit.isInitialized()) {
            AntiAddictionUIKit.init(this, new Config.Builder()
                    .withClientId("YOUR_TAPTAP_CLIENT_ID") // 切换成 ClientID
                    .enableTapLogin(false) // 是否允许玩家使用 TapTap 登录
                    .showSwitchAccount(false)  // 登录界面是否显示切换账号按钮
                    .build(), (code, extra) -> {
                        // Any code other than 500 shows a toast and finishes every activity that
                        // ActivityManager tracks.
                        if (code == 500) {
                            Log.d("TapTap-AntiAddiction", "玩家登录后判断当前玩家可以进行游戏");
                        } else {
                            Toast.makeText(this, "未进行实名认证无法继续游戏", Toast.LENGTH_SHORT).show();
                            ActivityManager.getInstance().finishAll();
                        }
                    }
            );
        }
        AntiAddictionUIKit.startup(this, StorageUtils.getInstance().getUid(this));
    }

    /**
     * Each click index matches the order of the fragments and tvs lists.
     */
    private void listenerEvent() {
        monsterTv.setOnClickListener(v -> showTab(0));
        poolTv.setOnClickListener(v -> showTab(1));
        woodenFishTv.setOnClickListener(v -> showTab(2));
        ledgerTv.setOnClickListener(v -> showTab(3));
    }

    /**
     * Adds every fragment in one transaction, hidden, tagged with the class simple name that the
     * getters later look up.
     */
    private void addAllFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Fragments restored with the saved state are added already.
            if (fragment.isAdded()) continue;
            fragmentTransaction.add(R.id.fl_container, fragment, fragment.getClass().getSimpleName())
                    .hide(fragment);
        }
        // commitAllowingStateLoss lets this commit even after state is saved, but the change can
        // be lost if the activity is then restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Visibility and label styling use the same index; an index outside 0 to 3 hides every
     * fragment and marks no label as selected.
     */
    private void showTab(int showIndex) {
        currIndex = showIndex;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == showIndex) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.hide(fragment);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();

        for (int i = 0; i < tvs.size(); i++) {
            TextView textView = tvs.get(i);
            if (i == showIndex) {
                textView.setTextSize(22);
                textView.setTextColor(getResources().getColor(R.color.red));
                textView.getPaint().setFakeBoldText(true);
            } else {
                textView.setTextSize(16);
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.getPaint().setFakeBoldText(false);
            }
        }
        // Tab 0 has a fixed title; the other tabs show the total, for example mv 12 gives 功德：12
        // and -1 gives 功德无量.
        if (showIndex == 0) {
            titleTv.setText("神兽图鉴");
        } else {
            titleTv.setText("功德" + (mv == -1 ? "无量" : ("：" + mv)));
        }
    }


    /**
     * Any negative addMV switches to unlimited, and a non-negative one is added only while mv is
     * finite. Example: mv 10 with addMV 5 gives 15, then addMV -1 gives -1, and later additions
     * leave it at -1.
     */
    public void setAddMV(int addMV) {
        if (addMV < 0) {
            this.mv = -1;
        } else {
            if (this.mv >= 0) this.mv = this.mv + addMV;
        }
        // Applies showTab's title rule without switching tabs.
        if (currIndex == 0) {
            titleTv.setText("神兽图鉴");
        } else {
            titleTv.setText("功德" + (this.mv == -1 ? "无量" : ("：" + this.mv)));
        }
    }

    /**
     * Looks up the tag used in addAllFragment before creating a new instance; the other three
     * getters follow the same pattern.
     */
    private MonsterFragment getMonsterFragment() {
        if (monsterFragment == null) {
            monsterFragment = (MonsterFragment) getSupportFragmentManager().findFragmentByTag(MonsterFragment.class.getSimpleName());
        }
        if (monsterFragment == null) {
            monsterFragment = new MonsterFragment();
        }
        return monsterFragment;
    }

    private PoolFragment getPoolFragment() {
        if (poolFragment == null) {
            poolFragment = (PoolFragment) getSupportFragmentManager().findFragmentByTag(PoolFragment.class.getSimpleName());
        }
        if (poolFragment == null) {
            poolFragment = new PoolFragment();
        }
        return poolFragment;
    }

    private WoodenFishFragment getWoodenFishFragment() {
        if (woodenFishFragment == null) {
            woodenFishFragment = (WoodenFishFragment) getSupportFragmentManager().findFragmentByTag(WoodenFishFragment.class.getSimpleName());
        }
        if (woodenFishFragment == null) {
            woodenFishFragment = new WoodenFishFragment();
        }
        return woodenFishFragment;
    }

    private MeritsVirtuesFragment getMeritsVirtuesFragment() {
        if (meritsVirtuesFragment == null) {
            meritsVirtuesFragment = (MeritsVirtuesFragment) getSupportFragmentManager().findFragmentByTag(MeritsVirtuesFragment.class.getSimpleName());
        }
        if (meritsVirtuesFragment == null) {
            meritsVirtuesFragment = new MeritsVirtuesFragment();
        }
        return meritsVirtuesFragment;
    }
}
