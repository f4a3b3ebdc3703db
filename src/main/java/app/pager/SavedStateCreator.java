package app.pager;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.viewpager.widget.ViewPager;

/**
 * Rebuilds pager saved state from a parcel, with or without a class loader.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator<ViewPager.SavedState> {
    @Override
    public ViewPager.SavedState createFromParcel(Parcel source, ClassLoader loader) {
        return new ViewPager.SavedState(source, loader);
    }

    @Override
    public ViewPager.SavedState createFromParcel(Parcel source) {
        // The single-argument form passes a null class loader to the constructor.
        return new ViewPager.SavedState(source, null);
    }

    @Override
    public ViewPager.SavedState[] newArray(int size) {
        return new ViewPager.SavedState[size];
    }
}
