/*
 * Shared constant state for a ResultRunnable container drawable. It owns the child array, the
 * per-child state sets, the cached sizes and padding, and the tint and filter settings. A child is
 * either live in drawables or held as a ConstantState in delayedStates under its index.
 * getChildDrawable inflates one such child on demand and realizeDelayedStates inflates all of
 * them; both mutate the result and set owner as its callback. addDrawable appends a child and
 * clears the cached size, padding, inset and statefulness flags, computeConstantSize recalculates
 * the size bounds, and newDrawable wraps this state in a new ResultRunnable.
 */
package drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.StateSet;

import arrays.ArraySearch;
import collection.IntSparseMap;
import collection.LongSparseMap;
import collection.SparseMarkers;
import compat.DrawableLayoutHelper;
import theme.ThemeSupport;

public final class DrawableContainerState extends Drawable.ConstantState {
    /**
     * Child slots: only indexes below drawableCount are in use, and a slot may be null while its
     * child waits in delayedStates.
     */
    public Drawable drawables[];
    /**
     * Map from index to the ConstantState of a child that is not yet inflated; it is set to null
     * once it is emptied or fully realized.
     */
    public SparseArray delayedStates;
    public final ResultRunnable owner;
    public Resources resources;
    public int density;
    public int staticChangingConfigs;
    public int dynamicChangingConfigs;
    public int drawableCount;
    public int stateFlags;

    public int intrinsicWidth;
    public int intrinsicHeight;
    public int opticalInsetLeft;
    public int layoutDirection;
    public int minimumWidth;
    public int minimumHeight;
    public int[][] stateSets;
    public LongSparseMap tintCache;
    public IntSparseMap lookupTable;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public int tint;
    public android.graphics.Rect padding;
    public boolean hasPaddingRect;
    public boolean constantSize;
    public boolean hasIntrinsicSize;
    public boolean hasOpticalInsets;
    public boolean hasColorFilter;
    public boolean mutated;
    public boolean hasAutoMirrorFlag;
    public boolean autoMirror;
    public ColorFilter colorFilter;
    public boolean isStateful;
    public boolean hasTintList;
    public boolean hasTintMode;
    public boolean hasPadding;
    public boolean hasConstantSize;

    /**
     * Acts as a copy constructor when drawablecontainerstate is non-null and builds a fresh state
     * otherwise; resources come from the argument, or else from the source state.
     */
    public DrawableContainerState(DrawableContainerState drawablecontainerstate, ResultRunnable drawablecontainer, Resources resources) {
        mutated = false;
        constantSize = false;
        autoMirror = true;
        layoutDirection = 0;
        stateFlags = 0;
        owner = drawablecontainer;
        this.resources = resources == null ? (drawablecontainerstate != null ? drawablecontainerstate.resources : null) : resources;
        int j;
        if (drawablecontainerstate != null) {
            j = drawablecontainerstate.density;
        } else {
            j = 0;
        }
        int k = DrawableDefaults.initFlag;
        // Density: the argument's densityDpi wins, then the source's density, and 0 falls back to
        // 0xa0 (160). For example, no resources and no source give 160, and resources at 480 dpi
        // give 480.
        if (resources != null) {
            j = resources.getDisplayMetrics().densityDpi;
        }
        if (j == 0) {
            j = 0xa0;
        }
        density = j;
        if (drawablecontainerstate != null) {
            staticChangingConfigs = drawablecontainerstate.staticChangingConfigs;
            dynamicChangingConfigs = drawablecontainerstate.dynamicChangingConfigs;
            hasConstantSize = true;
            hasPadding = true;
            mutated = drawablecontainerstate.mutated;
            constantSize = drawablecontainerstate.constantSize;
            autoMirror = drawablecontainerstate.autoMirror;
            tint = drawablecontainerstate.tint;
            layoutDirection = drawablecontainerstate.layoutDirection;
            stateFlags = drawablecontainerstate.stateFlags;
            hasAutoMirrorFlag = drawablecontainerstate.hasAutoMirrorFlag;
            colorFilter = drawablecontainerstate.colorFilter;
            hasColorFilter = drawablecontainerstate.hasColorFilter;
            tintList = drawablecontainerstate.tintList;
            tintMode = drawablecontainerstate.tintMode;
            hasTintMode = drawablecontainerstate.hasTintMode;
            hasTintList = drawablecontainerstate.hasTintList;
            // Padding and intrinsic and minimum sizes are pixel values, so they are copied only
            // when both states have the same density; otherwise their flags stay false.
            if (drawablecontainerstate.density == density) {
                if (drawablecontainerstate.hasPaddingRect) {
                    // The padding Rect is copied rather than shared, so changing one state's
                    // padding leaves the other alone.
                    padding = drawablecontainerstate.padding == null ? null : new android.graphics.Rect(drawablecontainerstate.padding);
                    hasPaddingRect = true;
                }
                if (drawablecontainerstate.hasIntrinsicSize) {
                    intrinsicWidth = drawablecontainerstate.intrinsicWidth;
                    intrinsicHeight = drawablecontainerstate.intrinsicHeight;
                    minimumWidth = drawablecontainerstate.minimumWidth;
                    minimumHeight = drawablecontainerstate.minimumHeight;
                    hasIntrinsicSize = true;
                }
            }
            if (drawablecontainerstate.hasOpticalInsets) {
                opticalInsetLeft = drawablecontainerstate.opticalInsetLeft;
                hasOpticalInsets = true;
            }
            if (drawablecontainerstate.isStateful) {
                isStateful = true;
            }
            // A child that has a ConstantState is not copied as an object: its state goes into
            // delayedStates, to be inflated later for this container. A child without one is
            // shared as the same Drawable instance.
            Drawable sourceDrawables[] = drawablecontainerstate.drawables;
            drawables = new Drawable[sourceDrawables.length];
            drawableCount = drawablecontainerstate.drawableCount;
            SparseArray sparsearray = drawablecontainerstate.delayedStates;
            if (sparsearray != null) {
                delayedStates = sparsearray.clone();
            } else {
                delayedStates = new SparseArray(drawableCount);
            }
            int l = drawableCount;
            for (int i1 = 0; i1 < l; i1++) {
                Drawable drawable = sourceDrawables[i1];
                if (drawable != null) {
                    android.graphics.drawable.Drawable.ConstantState constantstate = drawable.getConstantState();
                    if (constantstate != null) {
                        delayedStates.put(i1, constantstate);
                    } else {
                        drawables[i1] = sourceDrawables[i1];
                    }
                }
            }

        } else {
            // A fresh state starts with room for 10 children and none in use.
            drawables = new Drawable[10];
            drawableCount = 0;
        }
        // stateSets, tintCache and lookupTable are taken by reference from the source, so both
        // states share them until addDrawable replaces stateSets when the arrays grow.
        if (drawablecontainerstate != null) {
            stateSets = drawablecontainerstate.stateSets;
        } else {
            stateSets = new int[drawables.length][];
        }
        if (drawablecontainerstate != null) {
            tintCache = drawablecontainerstate.tintCache;
            lookupTable = drawablecontainerstate.lookupTable;
        } else {
            tintCache = new LongSparseMap();
            lookupTable = new IntSparseMap();
        }
    }

    /**
     * Appends a child and returns its index. When the arrays are full, both grow by 10 slots:
     * adding an eleventh child to a 10-slot array makes 20 slots and copies the first
     * drawableCount entries. The child is mutated, hidden and given owner as its callback, and its
     * state-set slot is left null.
     */
    public final int addDrawable(Drawable drawable) {
        int i = drawableCount;
        if (i >= drawables.length) {
            int j = i + 10;
            Drawable grownDrawables[] = new Drawable[j];
            Drawable oldDrawables[] = drawables;
            if (oldDrawables != null) {
                System.arraycopy(oldDrawables, 0, grownDrawables, 0, i);
            }
            drawables = grownDrawables;
            int[][] grownStateSets = new int[j][];
            System.arraycopy(stateSets, 0, grownStateSets, 0, i);
            stateSets = grownStateSets;
        }
        drawable.mutate();
        drawable.setVisible(false, true);
        drawable.setCallback(owner);
        drawables[i] = drawable;
        drawableCount = drawableCount + 1;
        // The child's changing configurations are ORed in, and every cached derived value is
        // invalidated because the new child may change size, padding, insets or statefulness.
        int k = dynamicChangingConfigs;
        int l = drawable.getChangingConfigurations();
        dynamicChangingConfigs = k | l;
        hasOpticalInsets = false;
        isStateful = false;
        padding = null;
        hasPaddingRect = false;
        hasIntrinsicSize = false;
        hasConstantSize = false;
        return i;
    }

    /**
     * Returns true as soon as any child in use can take a theme, checking the live drawable when
     * there is one and its pending ConstantState otherwise; an empty container gives false.
     */
    @Override
    public final boolean canApplyTheme() {
        int i = drawableCount;
        Drawable children[] = drawables;
        for (int j = 0; j < i; j++) {
            Drawable drawable = children[j];
            if (drawable != null) {
                if (ThemeSupport.canApplyTheme(drawable)) {
                    return true;
                }
                continue;
            }
            android.graphics.drawable.Drawable.ConstantState constantstate = (android.graphics.drawable.Drawable.ConstantState) delayedStates.get(j);
            if (constantstate != null && constantstate.canApplyTheme()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Inflates every pending child first, then takes the largest intrinsic and minimum width and
     * height over the children in use. Intrinsic values start at -1 and minimums at 0, so an empty
     * container yields -1 and 0; children 24 and 48 wide give an intrinsicWidth of 48.
     */
    public final void computeConstantSize() {
        hasIntrinsicSize = true;
        realizeDelayedStates();
        int i = drawableCount;
        Drawable children[] = drawables;
        intrinsicHeight = -1;
        intrinsicWidth = -1;
        int j = 0;
        minimumHeight = 0;
        minimumWidth = 0;
        while (j < i) {
            Drawable drawable = children[j];
            int k = drawable.getIntrinsicWidth();
            if (k > intrinsicWidth) {
                intrinsicWidth = k;
            }
            k = drawable.getIntrinsicHeight();
            if (k > intrinsicHeight) {
                intrinsicHeight = k;
            }
            k = drawable.getMinimumWidth();
            if (k > minimumWidth) {
                minimumWidth = k;
            }
            k = drawable.getMinimumHeight();
            if (k > minimumHeight) {
                minimumHeight = k;
            }
            j++;
        }

    }

    @Override
    public final int getChangingConfigurations() {
        return staticChangingConfigs | dynamicChangingConfigs;
    }

    /**
     * Returns the live child at index i, or on first access inflates its pending state, stores it
     * and drops the entry; returns null when the index has neither.
     */
    public final Drawable getChildDrawable(int i) {
        Drawable drawable = drawables[i];
        if (drawable != null) {
            return drawable;
        }
        if (delayedStates != null) {
            int j = delayedStates.indexOfKey(i);
            if (j >= 0) {
                Drawable drawable1 = ((android.graphics.drawable.Drawable.ConstantState) delayedStates.valueAt(j)).newDrawable(resources);
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    DrawableLayoutHelper.setLayoutDirection(drawable1, tint);
                }
                drawable = drawable1.mutate();
                drawable.setCallback(owner);
                drawables[i] = drawable;
                // Removing the entry keeps later calls from inflating a second copy, and an
                // emptied map is set to null, which both this method and realizeDelayedStates
                // treat as nothing pending.
                delayedStates.removeAt(j);
                if (delayedStates.size() == 0) {
                    delayedStates = null;
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * Looks key i up in lookupTable by binary search over its first size keys. A negative key, a
     * missing key or an entry marked DELETED all give 0, so a key that was never put returns 0.
     */
    public final int getTableValue(int i) {
        if (i >= 0) {
            IntSparseMap map = lookupTable;
            Object obj = 0;
            int k = ArraySearch.binarySearch(map.size, i, map.keys);
            if (k >= 0) {
                Object obj1 = map.values[k];
                if (obj1 != SparseMarkers.DELETED) {
                    obj = obj1;
                }
            }
            return (Integer) obj;
        } else {
            return 0;
        }
    }

    /**
     * Returns the index of the first child in use whose stored state set matches stateSet, so
     * earlier children take precedence; returns -1 when none match.
     */
    public final int indexOfStateSet(int stateSet[]) {
        int index[][] = stateSets;
        for (int i = 0; i < drawableCount; i++) {
            if (StateSet.stateSetMatches(index[i], stateSet)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Both overloads build a new ResultRunnable around this same state; this one passes null
     * resources.
     */
    @Override
    public final android.graphics.drawable.Drawable newDrawable() {
        return new ResultRunnable(this, null);
    }

    @Override
    public final android.graphics.drawable.Drawable newDrawable(Resources resources1) {
        return new ResultRunnable(this, resources1);
    }

    /**
     * Inflates every pending child into its slot using the same steps as getChildDrawable, then
     * drops the whole map; a null map means there is nothing to do.
     */
    public final void realizeDelayedStates() {
        SparseArray sparsearray = delayedStates;
        if (sparsearray != null) {
            int i = sparsearray.size();
            for (int j = 0; j < i; j++) {
                int k = delayedStates.keyAt(j);
                android.graphics.drawable.Drawable.ConstantState constantstate = (android.graphics.drawable.Drawable.ConstantState) delayedStates.valueAt(j);
                Drawable children[] = drawables;
                Drawable drawable = constantstate.newDrawable(resources);
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    DrawableLayoutHelper.setLayoutDirection(drawable, tint);
                }
                drawable = drawable.mutate();
                drawable.setCallback(owner);
                children[k] = drawable;
            }

            delayedStates = null;
        }
    }
}
