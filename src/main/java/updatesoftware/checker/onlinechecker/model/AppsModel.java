/*
 * Holds one installed app's names, versions, size, system flag, formatted dates and a raw time,
 * all fixed at construction. The full constructor sets every field and the four-argument one fills
 * defaults. The Parcel constructor must read the same fields in the same order that writeToParcel
 * writes them, and CREATOR lets Android rebuild instances on the receiving side.
 */
package updatesoftware.checker.onlinechecker.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One installed app. It travels to the next screen in a Parcelable list; the icon is a Drawable,
 * which no Parcel carries, so it does not come back.
 */
public class AppsModel implements Parcelable {
    private final String name;
    private final String packageName;
    private final String currentVersion;
    private final String newVersion;
    private final Drawable icon;
    private final long apkSize;
    private final boolean isSystemApp;
    private final String installDate;
    private final String lastUpdateDate;
    private final long currentAppDate;

    public AppsModel(String name, String packageName, String currentVersion, String newVersion, Drawable icon,
                     long apkSize, boolean isSystemApp, String installDate, String lastUpdateDate, long currentAppDate) {
        this.name = name;
        this.packageName = packageName;
        this.currentVersion = currentVersion;
        this.newVersion = newVersion;
        this.icon = icon;
        this.apkSize = apkSize;
        this.isSystemApp = isSystemApp;
        this.installDate = installDate;
        this.lastUpdateDate = lastUpdateDate;
        this.currentAppDate = currentAppDate;
    }

    /**
     * Fills the rest with empties: no icon, size 0, not a system app, empty date strings and a
     * time of 0.
     */
    public AppsModel(String name, String packageName, String currentVersion, String newVersion) {
        this(name, packageName, currentVersion, newVersion, null, 0, false, "", "", 0);
    }

    /**
     * Java evaluates the arguments left to right, so the reads run in exactly the order
     * writeToParcel writes them; reordering either side shifts every later field.
     */
    protected AppsModel(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), null, in.readLong(),
                in.readByte() != 0, in.readString(), in.readString(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(currentVersion);
        dest.writeString(newVersion);
        dest.writeLong(apkSize);
        // The flag is written as one byte, 1 for true and 0 for false; the reader takes any
        // non-zero byte as true.
        dest.writeByte((byte) (isSystemApp ? 1 : 0));
        dest.writeString(installDate);
        dest.writeString(lastUpdateDate);
        dest.writeLong(currentAppDate);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable: Bundle.getParcelableArrayList and other readers use it to rebuild
     * each element and to size arrays.
     */
    public static final Creator<AppsModel> CREATOR = new Creator<AppsModel>() {
        @Override
        public AppsModel createFromParcel(Parcel in) {
            return new AppsModel(in);
        }

        @Override
        public AppsModel[] newArray(int size) {
            return new AppsModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getInstallDate() {
        return installDate;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public long getCurrentAppDate() {
        return currentAppDate;
    }
}
