/*
 * Gives the app its local SQLite database, which holds a single table, ofinasi2, with one row per
 * downloaded loan. The table is created from the SQL text in base the first time the database is
 * opened.
 */
package com.example.omegamovilfinasi2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConectaBD extends SQLiteOpenHelper {

    public String base="CREATE TABLE ofinasi2 (clienteid int,prestamoid int,clave TEXT NOT NULL,nombre TEXT NOT NULL,noprestamo TEXT NOT NULL,capital double,interes double,moratorio double,iva double,gtocobranza double,total double,abono double,deposito double, foliomovil int, esquema TEXT NOT NULL, usuarioid text, diasatraso INT, fechavencimiento TEXT NOT NULL, domicilio TEXT NOT NULL)";

    public ConectaBD(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist, so changes to base do not reach an
        // existing install.
        db.execSQL(base);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
