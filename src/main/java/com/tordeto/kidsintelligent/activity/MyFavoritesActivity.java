/*
 * Shows the user's favourite single tracks and albums as two fragments in one frame, switched by a
 * radio group. init creates both fragments and wires the radio buttons to showFragment. It then
 * shows the tracks fragment first and labels each button with a count taken from
 * MusicControlManager's collection lists. The app bar icon opens PlayLatestActivity, and the local
 * media player is killed when the screen is destroyed.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.fragment.CollectionAlbumFragment;
import com.tordeto.kidsintelligent.fragment.CollectionContentFragment;
import com.tordeto.kidsintelligent.manager.LocalPlayerManager;
import com.tordeto.kidsintelligent.manager.MusicControlManager;

public class MyFavoritesActivity extends BaseBarActivity {


    @BindView(R.id.my_favorite_rg)
    protected RadioGroup rg;
    @BindView(R.id.my_favorite_rb_content)
    protected RadioButton rbContent;
    @BindView(R.id.my_favorite_rb_album)
    protected RadioButton rbAlbum;
    private CollectionContentFragment contentFragment;
    private CollectionAlbumFragment albumFragment;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_favorites;
    }

    @Override
    protected void init() {
        contentFragment = new CollectionContentFragment();
        albumFragment = new CollectionAlbumFragment();
        // Index 0 selects the tracks fragment and index 1 the albums fragment.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.my_favorite_rb_content) {
                    showFragment(0);
                } else if (checkedId == R.id.my_favorite_rb_album) {
                    showFragment(1);
                }
            }
        });
        appBar.getIvBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(PlayLatestActivity.class);

            }
        });
        showFragment(0);
        showRadioText();
    }

    /**
     * Each call hides the other fragment, then adds the chosen one to the frame on first use or
     * just shows it later, all in one committed transaction. The null checks recreate a fragment
     * if its field is empty.
     */
    private void showFragment(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (index == 0) {
            if (albumFragment != null) {
                ft.hide(albumFragment);
            }
            if (contentFragment == null) {
                contentFragment = new CollectionContentFragment();
            }
            if (contentFragment.isAdded()) {
                ft.show(contentFragment).commit();

            } else {
                ft.add(R.id.my_favorite_frame, contentFragment).show(contentFragment).commit();
            }
        } else {
            if (contentFragment != null) {
                ft.hide(contentFragment);
            }
            if (albumFragment == null) {
                albumFragment = new CollectionAlbumFragment();
            }
            if (albumFragment.isAdded()) {
                ft.show(albumFragment).commit();

            } else {
                ft.add(R.id.my_favorite_frame, albumFragment).show(albumFragment).commit();
            }
        }
    }

    /**
     * The counts are the current sizes of the collection lists, so the labels change only when
     * this is called again.
     */
    public void showRadioText() {
        rbContent.setText("单曲(" + MusicControlManager.getInstance().getsCollectionContentList().size() + ")");
        rbAlbum.setText("专辑(" + MusicControlManager.getInstance().getsCollectionAlbumList().size() + ")");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the local player when the screen is destroyed.
        LocalPlayerManager.getInstance().killMediaPlayer();
    }
}
