package com.vallenix.cloudphoneplugin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.vallenix.cloudphoneplugin.databinding.ItemTextBinding;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    // Each binding throws "Missing required view" or ClassCastException if its layout lacks a view
    // it looks up or declares it with another type.
    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        int inflated = 0;
        for (String f : new File(ItemTextBinding.class.getResource("").toURI()).list()) {
            if (!f.endsWith("Binding.class")) continue;
            Class<?> c = Class.forName(ItemTextBinding.class.getPackage().getName() + "." + f.replace(".class", ""));
            if (c.getSimpleName().equals("WidgetSegmentedToggleBinding")) continue; // inflated by SegmentedToggle
            c.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            inflated++;
        }
        assertEquals(29, inflated);
    }

    // The code reads these resources by number, not by R name.
    @Test
    public void numericIdsInTheCodeResolve() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int[] ids = {2131099693, 2131099730, 2131099731, 2131099732, 2131099734, 2131165285, 2131165294, 2131230801, 2131230812};
        String[] types = {"color", "color", "color", "color", "color", "dimen", "dimen", "drawable", "drawable"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(types[i], res.getResourceTypeName(ids[i]));
        }
    }
}
