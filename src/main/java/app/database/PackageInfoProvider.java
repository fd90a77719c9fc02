package app.database;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class PackageInfoProvider implements Function<Object, Object> {
    public final int kind;

    public PackageInfoProvider(int kind) {
        this.kind = kind;
    }

    public String getInfo(Context context) {
        // Kind 3 yields the target SDK version as text; every other kind yields the installer
        // package name. Either way a missing value gives
        // "" and never null.
        switch (this.kind) {
            case 3:
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
            default:
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? installerPackageName : "";
        }
    }

    @Override // androidx.arch.core.util.Function
    public Object apply(Object value) {
        // Each branch casts to SupportSQLiteDatabase, so any other value throws ClassCastException. Kind 1 always
        // returns null.
        switch (this.kind) {
            case 0:
                return ((SupportSQLiteDatabase) value).isWriteAheadLoggingEnabled();
            case 1:
                SupportSQLiteDatabase database = (SupportSQLiteDatabase) value;
                return null;
            default:
                return ((SupportSQLiteDatabase) value).inTransaction();
        }
    }
}
