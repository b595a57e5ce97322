/*
 * Home screen whose content area shows one of six fragments, chosen by the view id passed to
 * onItemSelected. On the first selection of an id, its fragment is created, kept in a field and
 * added. Later selections reuse it. Every selection hides all created fragments and then adds or
 * shows the chosen one, in one shared transaction that is committed at the end.
 */
package com.solbenor.cdeschool.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.fragment.EHDNewFragment;
import com.solbenor.cdeschool.fragment.EHDTabFragment;
import com.solbenor.cdeschool.fragment.EHuDongFragment;
import com.solbenor.cdeschool.fragment.EPjTabFragment;
import com.solbenor.cdeschool.fragment.ETrainFragment;
import com.solbenor.cdeschool.fragment.MyFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 主页：底部 TabFragment 选中的栏目显示在上方，每个栏目只创建一次，之后只隐藏或显示。
 */
@ContentView(R.layout.aty_main)
public class MainActivity extends BaseActivity implements OnItemSelectedListener {
    private EHuDongFragment eHuDongFragment;
    private ETrainFragment eTrainFragment;
    private EHDTabFragment ehdTabFragment;
    private EHDNewFragment ehdNewFragment;
    private EPjTabFragment ePjTabFragment;
    private MyFragment myFragment;
    /**
     * Shared by onItemSelected and hideFragment: hideFragment uses whichever transaction
     * onItemSelected has just begun, so it must only run after that line.
     */
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made anew when recreated, with no fragments restored: the screens and their tabs keep their
        // children in fields and add new ones, so restored ones would show under them.
        super.onCreate(null);
        x.view().inject(this);
    }

    @Override
    public void onItemSelected(int index) {
        // A new transaction on each selection, since a committed one cannot take further changes.
        transaction = getFragmentManager().beginTransaction();
        // Hides first, then shows, in the same transaction. For example, with the index and
        // index_my fragments already created, picking R.id.index hides both and then shows
        // eHuDongFragment, so only it is visible.
        hideFragment();
        // An id matching no case leaves every created fragment hidden and the content area empty.
        switch (index) {
            case R.id.index:
                if (eHuDongFragment == null) {
                    eHuDongFragment = new EHuDongFragment();
                    transaction.add(R.id.main_content, eHuDongFragment);
                } else {
                    transaction.show(eHuDongFragment);
                }
                break;
            case R.id.index_epx:
                if (eTrainFragment == null) {
                    eTrainFragment = new ETrainFragment();
                    transaction.add(R.id.main_content, eTrainFragment);
                } else {
                    transaction.show(eTrainFragment);
                }
                break;
            case R.id.index_ehd:
                if (ehdTabFragment == null) {
                    ehdTabFragment = new EHDTabFragment();
                    transaction.add(R.id.main_content, ehdTabFragment);
                } else {
                    transaction.show(ehdTabFragment);
                }
                break;
            case R.id.index_ehud:
                if (ehdNewFragment == null) {
                    ehdNewFragment = new EHDNewFragment();
                    transaction.add(R.id.main_content, ehdNewFragment);
                } else {
                    transaction.show(ehdNewFragment);
                }
                break;
            case R.id.index_epj:
                if (ePjTabFragment == null) {
                    ePjTabFragment = new EPjTabFragment();
                    transaction.add(R.id.main_content, ePjTabFragment);
                } else {
                    transaction.show(ePjTabFragment);
                }
                break;
            case R.id.index_my:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.main_content, myFragment);
                } else {
                    transaction.show(myFragment);
                }
                break;
        }
        // commit applies the changes later on the main thread, not during this call.
        transaction.commit();
    }

    private void hideFragment() {
        // Rebuilt on each call so fragments created since the last selection are included; fields
        // still null are skipped below.
        Fragment[] fragments = {eHuDongFragment, eTrainFragment, ehdTabFragment, ehdNewFragment, ePjTabFragment, myFragment};
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }
}
