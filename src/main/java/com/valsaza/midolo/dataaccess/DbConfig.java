/*
 * Supplies the fixed database name, the schema version, whether the sync-offline log tables are
 * made, and the entity classes that DbHelper creates and drops.
 */
package com.valsaza.midolo.dataaccess;

import com.valsaza.midolo.models.dtos.VideoDto;

import java.util.ArrayList;
import java.util.List;

public class DbConfig {
    public static String getDatabaseName(){
        return "MIDOLO";
    }
    public static int getDatabaseVersion(){
        // Raising this number makes DbHelper.onUpgrade drop and recreate every table, which
        // empties them.
        return 10;
    }
    public static boolean allowSyncOffline(){
        return true;
    }
    public static List<Class<?>> getAllTable(){
        List<Class<?>> lst = new ArrayList<Class<?>>();
        lst.add(VideoDto.class);
        return lst;
    }
}
