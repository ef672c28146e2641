package com.meituan.robust;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the Robust runtime's patch source: the app lists, checks and fetches its patches.
 */
public abstract class PatchManipulate {
    protected abstract List<Patch> fetchPatchList(Context context);

    protected abstract boolean verifyPatch(Context context, Patch patch);

    protected abstract boolean ensurePatchExist(Patch patch);
}
