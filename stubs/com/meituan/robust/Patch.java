package com.meituan.robust;

/**
 * Stand-in for the Robust hot-fix runtime's patch description (the runtime is not served).
 * A path is set without its file's extension: the patch file is the local path with
 * ".jar", its copy for loading the temp path with "_temp.jar".
 */
public class Patch {
    private String name;
    private String localPath;
    private String tempPath;
    private String patchesInfoImplClassFullName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath + ".jar";
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTempPath() {
        return tempPath + "_temp.jar";
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getPatchesInfoImplClassFullName() {
        return patchesInfoImplClassFullName;
    }

    public void setPatchesInfoImplClassFullName(String patchesInfoImplClassFullName) {
        this.patchesInfoImplClassFullName = patchesInfoImplClassFullName;
    }
}
