/*
 * Opens the DbUtils database for the logged-in user, using a separate file per uid stored in
 * preferences under LOGIN_UID and a shared file when none is stored. When db_version changes, the
 * upgrade listener drops the whole database instead of migrating it.
 */
package com.beldetix.app.application;

import android.content.Context;

import com.beldetix.app.CLConstants;
import com.lidroid.xutils.DbUtils;
import com.util.PreferencesUtils;
import com.util.StringUtils;

public class DBManager  {
	
	public static int db_version=CLConstants.db_version;
	
    public static DbUtils getDb(Context mContext) {  
    	String  mLOGIN_UID= PreferencesUtils.getString(mContext, "LOGIN_UID");
        if (StringUtils.isEmpty(mLOGIN_UID)) {
        	return DbUtils.create(mContext, "house_agent.db", db_version, new DropAllDbUpgradeListener());
		}else{
			return DbUtils.create(mContext, "house_agent_"+mLOGIN_UID+".db", db_version, new DropAllDbUpgradeListener());
		}
   }   
    
    
    private static class DropAllDbUpgradeListener implements DbUtils.DbUpgradeListener {
        @Override public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
            try {
                // Errors while dropping are swallowed so the upgrade carries on.
                db.dropDb();
            } catch (Exception e) {
            }
        }
    }
     
}
