package de.brivaren.audioguide.energiecottbus;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import de.brivaren.audioguide.energiecottbus.fragment.UpdateListFragment;

/**
 * The activity, which shows a list of update functions for the application.
 * 
 */
public class UpdateActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update);

        FragmentManager fm = getSupportFragmentManager();
        UpdateListFragment updateListFragment = (UpdateListFragment) fm
                .findFragmentById(R.id.content_view);

        if (updateListFragment == null) {
            updateListFragment = new UpdateListFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.content_view, updateListFragment);
            ft.commit();
        }
    }

    /**
     * Changes the behaviour of the BACK button. If the BACK button is being pressed the
     * {@link KeyEvent#KEYCODE_BACK} is caught and the method returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnValue = false;
        }

        return returnValue;
    }
}
