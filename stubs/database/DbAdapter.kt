// Stand-in for the core SDK's database adapter: one SQLite database over Android's SQLiteOpenHelper.
// Each module creates its own tables.
package database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DbAdapter(context: Context, name: String) {
    private val helper = object : SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {}

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    fun execSql(sql: String) = helper.writableDatabase.execSQL(sql)

    /**
     * Inserts the row, replacing a row that has the same primary key.
     */
    fun replace(table: String, values: ContentValues): Long = helper.writableDatabase.replace(table, null, values)

    fun query(table: String, selection: String?, selectionArgs: Array<String>?): Cursor =
        helper.readableDatabase.query(table, null, selection, selectionArgs, null, null, null)

    fun delete(table: String, selection: String?, selectionArgs: Array<String>?): Int =
        helper.writableDatabase.delete(table, selection, selectionArgs)
}
