/*
 * Checks two pieces of generated code under Robolectric. First, the view-binding class of each of
 * seven layouts must inflate its layout with the expected root view type. Second, Glide's
 * generated module must wrap the app's YourAppGlideModule.
 */
package com.sydetia.scriptbang;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.sydetia.scriptbang.databinding.ActivityCommentBinding;
import com.sydetia.scriptbang.databinding.ActivityDiamondGiftBinding;
import com.sydetia.scriptbang.databinding.ActivityWithdrawBinding;
import com.sydetia.scriptbang.databinding.Android11permissionBinding;
import com.sydetia.scriptbang.databinding.Android11waitBinding;
import com.sydetia.scriptbang.databinding.CelibrateBinding;
import com.sydetia.scriptbang.databinding.ContentCommentsBinding;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the app's resources, which real layout inflation needs.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    @Test
    public void eachViewBindingBindsItsLayout() {
        // bind() throws when a view it names is missing or of another type.
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // The root check pins the top element of each layout, so changing it in the XML fails
        // here.
        assertTrue(ActivityCommentBinding.inflate(inflater).getRoot() instanceof LinearLayout);
        assertTrue(ActivityDiamondGiftBinding.inflate(inflater).getRoot() instanceof ScrollView);
        assertTrue(ActivityWithdrawBinding.inflate(inflater).getRoot() instanceof ScrollView);
        assertTrue(Android11permissionBinding.inflate(inflater).getRoot() instanceof ScrollView);
        assertTrue(Android11waitBinding.inflate(inflater).getRoot() instanceof LinearLayout);
        assertTrue(CelibrateBinding.inflate(inflater).getRoot() instanceof LinearLayout);
        assertTrue(ContentCommentsBinding.inflate(inflater).getRoot() instanceof ConstraintLayout);
    }

    @Test
    public void glideRunsThroughTheAppModule() throws Exception {
        // Glide finds the module through the class its annotation processor generates.
        Glide.get(RuntimeEnvironment.getApplication());
        // The generated class is loaded by name, so a build without Glide's annotation processor
        // fails with ClassNotFoundException.
        Class<?> generated = Class.forName("com.bumptech.glide.GeneratedAppGlideModuleImpl");
        // getDeclaredField reaches the private field and its declared type without needing an
        // instance of the generated class.
        Field module = generated.getDeclaredField("appGlideModule");
        assertSame(YourAppGlideModule.class, module.getType());
    }
}
