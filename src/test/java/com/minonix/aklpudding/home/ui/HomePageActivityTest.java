package com.minonix.aklpudding.home.ui;

import android.content.Intent;

import com.minonix.aklpudding.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    @Test
    public void homeStartsForSignedInUser() {
        Intent intent = AppRun.signIn("13810000001", true);
        HomePageActivity home = (HomePageActivity) AppRun.launch(HomePageActivity.class, intent);
        AppRun.run(2000);
        System.out.println(AppRun.text(home));
    }
}
