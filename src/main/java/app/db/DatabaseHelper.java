/*
 * Keeps the app's local SQLite store in five tables: transaction history, chat messages, shipping
 * addresses, the shopping cart and cached region lists. onCreate and onUpgrade build the schema
 * from the same ordered step methods, so a fresh install and an upgraded one end with the same
 * columns. Callers use the instance made by init, and each read opens a cursor, maps rows into
 * model objects and closes it before returning. Addresses follow a rule that setPrimaryAddress
 * keeps: at most one row carries alamat_utama=1. saveCartItem keeps one cart row per product id.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.model.ChatMessage;
import app.model.StoredTransaction;
import app.product.model.Address;
import app.product.model.CartItem;
import app.product.model.Product;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Singleton SQLite helper for the app database, schema version 7. Every data method is
 * synchronized on the one instance, so calls from different threads run one at a time.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set by init and null until then, so getInstance called before init returns null.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // SQLiteOpenHelper compares this version with the stored one on open: a missing file runs
        // onCreate and a lower stored version runs onUpgrade, so a new schema step belongs in both
        // with the version raised.
        super(context, "obsatia.db", null, 7);
    }

    public static void init(Context context) {
        // Each call replaces the shared instance.
        instance = new DatabaseHelper(context);
    }

    public static DatabaseHelper getInstance() {
        return instance;
    }

    private synchronized void createTables(SQLiteDatabase db) {
        // This column order fixes the positional indices that findTransaction and getTransactions
        // read: col_id 0, col_trx_id 1 and so on up to col_msg 10.
        db.execSQL("CREATE TABLE tbl_transaksi(col_id INTEGER PRIMARY KEY, col_trx_id TEXT, col_trx_datetime TEXT, col_trx_code TEXT, col_trx_description TEXT, col_trx_price DOUBLE, col_trx_destination TEXT, col_trx_status TEXT, col_trx_sn_reff TEXT, col_saldo DOUBLE, col_msg TEXT, fitur TEXT, col_nama_cust TEXT, col_telp_cust TEXT, col_detail_cust TEXT, col_struk TEXT);");
        // Column order col_id 0, chat_msg 1, chat_time 2, chat_from 3, chat_status 4 matches the
        // indices getChatMessages reads.
        db.execSQL("CREATE TABLE tbl_chat(col_id INTEGER PRIMARY KEY, chat_msg TEXT, chat_time TEXT, chat_from TEXT, chat_status INTEGER DEFAULT 1);");
    }

    private synchronized void createAddressTable(SQLiteDatabase db){
        try {
            db.execSQL("CREATE TABLE tbl_alamat (col_id INTEGER PRIMARY KEY, id_propinsi INTEGER, nama_propinsi TEXT,id_kota INTEGER, nama_kota TEXT, id_kecamatan INTEGER, nama_kecamatan TEXT, kodepos TEXT, alamat TEXT, nama_penerima TEXT, telp_penerima TEXT, alamat_utama INTEGER DEFAULT 0);");
        } catch (SQLException ex){
            // The exception is printed and swallowed, so an upgrade carries on with the later
            // steps even if this CREATE fails.
            ex.printStackTrace();
        }
    }

    private synchronized void addChatCategory(SQLiteDatabase db){
        // ALTER TABLE gives existing rows 'trx'. getChatMessages always filters by category, so
        // old messages still show under that tab.
        db.execSQL("ALTER TABLE tbl_chat ADD COLUMN chat_category TEXT DEFAULT 'trx'");
    }

    private synchronized void addTransactionCategory(SQLiteDatabase db){
        // Existing transactions get an empty category rather than NULL.
        db.execSQL("ALTER TABLE tbl_transaksi ADD COLUMN col_category TEXT DEFAULT ''");
    }

    private synchronized void createCartTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE tbl_cart(col_id INTEGER PRIMARY KEY, id_produk INTEGER, detail_produk TEXT, jumlah_produk INTEGER DEFAULT 1, warna_produk TEXT, catatan_produk TEXT);");
    }

    private synchronized void addAddressCoordinates(SQLiteDatabase db){
        // Existing addresses get NULL coordinates.
        db.execSQL("ALTER TABLE tbl_alamat ADD COLUMN latitude TEXT");
        db.execSQL("ALTER TABLE tbl_alamat ADD COLUMN longitude TEXT");
    }

    public synchronized long insertChat(String msg, String time, String from, String category) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("chat_msg", msg);
        values.put("chat_time", time);
        values.put("chat_from", from);
        // Without a category the column's 'trx' stays, the tab where the server files its reply.
        if (!TextUtils.isEmpty(category)) values.put("chat_category", category);
        // Returns the new row id, or -1 when the insert fails.
        return db.insert("tbl_chat", "", values);
    }

    public synchronized StoredTransaction findTransaction(String id) {
        StoredTransaction transaction = null;
        SQLiteDatabase db = getWritableDatabase();
        // Limit "0, 1" means offset 0, count 1. With col_id DESC it picks the most recently saved
        // row when several share the trx id.
        Cursor c = db.query("tbl_transaksi", null, "col_trx_id=?",
                new String[]{id}, null, null, "col_id DESC", "0, 1");
        // Returns null when no row matches.
        if (c.moveToNext()) {
            // Columns from the CREATE order are read by position and the rest by name.
            // col_category is appended by ALTER TABLE.
            transaction = new StoredTransaction(
                    c.getString(1),//tx_id
                    c.getString(2),//date
                    c.getString(3),//code
                    c.getString(4),//description
                    c.getString(6),//destination
                    c.getString(7),//status
                    c.getString(8),//sn_reff
                    c.getString(10),//msg
                    c.getDouble(5), //price
                    c.getDouble(9), //saldo
                    c.getString(c.getColumnIndex("fitur")),
                    c.getString(c.getColumnIndex("col_nama_cust")),
                    c.getString(c.getColumnIndex("col_telp_cust")),
                    c.getString(c.getColumnIndex("col_detail_cust")),
                    c.getString(c.getColumnIndex("col_struk")),
                    c.getString(c.getColumnIndex("col_category"))
            );
        }
        c.close();
        return transaction;
    }

    /**
     * Pages newest first. With count 20 and position 40 the limit is "40, 20", which returns the
     * 41st to 60th newest rows.
     */
    public synchronized ArrayList<StoredTransaction> getTransactions(int count, int position) {
        ArrayList<StoredTransaction> list = null;
        SQLiteDatabase db = getWritableDatabase();
        // limit clause is "offset, count"
        Cursor c = db.query("tbl_transaksi", null, null, null, null, null, "col_id DESC",
                position + ", " + count);
        // Returns null, not an empty list, when the page has no rows, so callers detect the end by
        // checking for null.
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                StoredTransaction transaction = new StoredTransaction(
                        c.getString(1),//tx_id
                        c.getString(2),//date
                        c.getString(3),//code
                        c.getString(4),//description
                        c.getString(6),//destination
                        c.getString(7),//status
                        c.getString(8),//sn_reff
                        c.getString(10),//msg
                        c.getDouble(5), //price
                        c.getDouble(9), //saldo
                        c.getString(c.getColumnIndex("fitur")),
                        c.getString(c.getColumnIndex("col_nama_cust")),
                        c.getString(c.getColumnIndex("col_telp_cust")),
                        c.getString(c.getColumnIndex("col_detail_cust")),
                        c.getString(c.getColumnIndex("col_struk")),
                        c.getString(c.getColumnIndex("col_category"))
                );
                list.add(transaction);
            }
        }
        c.close();
        return list;
    }

    /**
     * Loads one page of a chat category, walking backward. lastId is the oldest id already shown,
     * and an empty lastId starts from the newest message.
     */
    public synchronized ArrayList<ChatMessage> getChatMessages(int count, String lastId, String category) {
        ArrayList<ChatMessage> list = null;
        SQLiteDatabase db = getWritableDatabase();
        String where = "chat_category=?";
        String[] param = new String[]{category};
        if (!TextUtils.isEmpty(lastId)){
            where = "col_id < ? AND " + where;
            param = new String[]{lastId, category};
        }
        // Example with ids 1 to 50 and count 20: no lastId fetches 50 down to 31, and passing
        // lastId "31" next fetches 30 down to 11.
        Cursor c = db.query("tbl_chat", null, where, param, null, null, "col_id DESC", "" + count);
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                // The constructor takes message, sender, time, so column 3 is passed before column
                // 2.
                ChatMessage msg = new ChatMessage(
                        c.getInt(0),//id
                        c.getString(1),//message
                        c.getString(3), //sender
                        c.getString(2),//time
                        c.getInt(4) //status
                );
                list.add(msg);
            }
            // Rows are fetched newest first so the limit keeps the latest ones, then reversed so
            // the caller gets them oldest first, e.g. 31 to 50.
            Collections.reverse(list);
        }
        c.close();
        // Null when nothing older remains in this category.
        return list;
    }

    public synchronized void clearCart(){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("tbl_cart", null, null);
    }

    public synchronized void removeCartItem(int id){
        SQLiteDatabase db = getWritableDatabase();
        // Matches on the product id, not the row's col_id.
        db.delete("tbl_cart", "id_produk=?", new String[]{"" + id});
    }

    public synchronized void deleteAddress(long id){
        SQLiteDatabase db = getWritableDatabase();
        // Deleting the primary address leaves none flagged. The next insertAddress or
        // updateAddress then promotes its row, because getPrimaryAddress returns null.
        db.delete("tbl_alamat", "col_id=?", new String[]{"" + id});
    }

    public synchronized void updateAddress(long id, String nama_penerima, String id_propinsi, String nama_propinsi, String id_kota,
                                           String nama_kota, String id_kecamatan, String nama_kecamatan, String alamat,
                                           String kodepos, boolean alamat_utama, String telp_penerima, String latitude,
                                           String longitude){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama_penerima", nama_penerima);
        values.put("id_propinsi", id_propinsi);
        values.put("nama_propinsi", nama_propinsi);
        values.put("id_kota", id_kota);
        values.put("nama_kota", nama_kota);
        values.put("id_kecamatan", id_kecamatan);
        values.put("nama_kecamatan", nama_kecamatan);
        values.put("alamat", alamat);
        values.put("kodepos", kodepos);
        // Writing 1 here can briefly leave two rows flagged. The check below always calls
        // setPrimaryAddress in that case, and that clears the others.
        values.put("alamat_utama", alamat_utama ? 1 : 0);
        values.put("telp_penerima", telp_penerima);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        db.update("tbl_alamat", values, "col_id=?", new String[]{"" + id});
        // The row becomes primary when it is flagged, when it is the only address, or when no
        // address is primary.
        if (alamat_utama || getAddresses().size() == 1 || getPrimaryAddress() == null)
            setPrimaryAddress(id);
    }

    public synchronized void saveCartItem(CartItem item){
        Product produk = item.getProduct();
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id_produk", produk.getId());
        // The whole Product is stored as Gson JSON, so cart reads rebuild it from this column
        // alone.
        values.put("detail_produk", new Gson().toJson(produk));
        values.put("jumlah_produk", item.getQuantity());
        // Stored as getAttributes().toString(). getCartItem and getCartItems parse it back as a JSON
        // array.
        values.put("warna_produk", item.getAttributes().toString());
        values.put("catatan_produk", item.getNote());
        // Upsert by product id: update returns the number of rows changed, and zero means the
        // product is not in the cart yet, so it is inserted. Saving a product already in the cart
        // overwrites its quantity rather than adding to it.
        if (0 == db.update("tbl_cart", values, "id_produk=?",
                new String[]{"" + produk.getId()})) {
            db.insert("tbl_cart", "", values);
        }
    }

    public synchronized void insertTransaction(String txId, String datetime, String code, String desc,
                                               double price, String dest, String status, String snReff, double saldo,
                                               String msg, String fitur, String cust_name, String cust_phone,
                                               String cust_detail, String struk, String category) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("col_trx_id", txId);
        values.put("col_trx_datetime", datetime);
        values.put("col_trx_code", code);
        values.put("col_trx_description", desc);
        values.put("col_trx_price", price);
        values.put("col_trx_destination", dest);
        values.put("col_trx_status", status);
        values.put("col_trx_sn_reff", snReff);
        values.put("col_saldo", saldo);
        values.put("col_msg", msg);
        values.put("fitur", fitur);
        values.put("col_nama_cust", cust_name);
        values.put("col_telp_cust", cust_phone);
        values.put("col_detail_cust", cust_detail);
        values.put("col_struk", struk);
        values.put("col_category", category);
        // There is no check for an existing trx id, so two calls with one id store two rows.
        // findTransaction then returns the later row, and updateTransactionStatus changes both.
        db.insert("tbl_transaksi", "", values);
    }

    public synchronized void updateTransactionStatus(String trxId, String status, String snReff, String msg, String struk) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("col_trx_status", status);
        values.put("col_trx_sn_reff", snReff);
        // An empty or null msg keeps the stored message. Status, reference and struk are always
        // overwritten, with null if null is passed.
        if (!TextUtils.isEmpty(msg))
            values.put("col_msg", msg);
        values.put("col_struk", struk);
        // Changes every row carrying this trx id.
        db.update("tbl_transaksi", values, "col_trx_id=?",
                new String[]{trxId});
    }

    public synchronized void insertAddress(String nama_penerima, String id_propinsi, String nama_propinsi, String id_kota,
                                           String nama_kota, String id_kecamatan, String nama_kecamatan, String alamat,
                                           String kodepos, boolean alamat_utama, String telp_penerima,
                                           String latitude, String longitude){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama_penerima", nama_penerima);
        values.put("id_propinsi", id_propinsi);
        values.put("nama_propinsi", nama_propinsi);
        values.put("id_kota", id_kota);
        values.put("nama_kota", nama_kota);
        values.put("id_kecamatan", id_kecamatan);
        values.put("nama_kecamatan", nama_kecamatan);
        values.put("alamat", alamat);
        values.put("kodepos", kodepos);
        values.put("alamat_utama", alamat_utama ? 1 : 0);
        values.put("telp_penerima", telp_penerima);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        // insert returns the new col_id, or -1 on failure.
        long id = db.insert("tbl_alamat", "", values);
        // getAddresses().size() == 1 is true for the first address ever saved, so that address
        // becomes primary even when not flagged.
        if (alamat_utama || getAddresses().size() == 1 || getPrimaryAddress() == null)
            setPrimaryAddress(id);
    }

    /**
     * Looks up by product id, the same key saveCartItem upserts on. Returns null when the product
     * is not in the cart or its row can't be rebuilt.
     */
    public synchronized CartItem getCartItem(int id){
        CartItem item = null;
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query("tbl_cart", null, "id_produk=?",
                new String[]{"" + id}, null, null, null);
        Gson gson = new Gson();
        if (c.moveToNext()){
            try {
                Product produk = gson.fromJson(c.getString(c.getColumnIndex("detail_produk")),
                        Product.class);
                JSONArray warna = new JSONArray();
                try {
                    String json = c.getString(c.getColumnIndex("warna_produk"));
                    // An empty attribute string gives an empty array instead of a parse error.
                    if (json.length() > 0)
                        warna = new JSONArray(json);
                } catch (JSONException ex){
                    ex.printStackTrace();
                }
                item = new CartItem(produk, c.getInt(c.getColumnIndex("jumlah_produk")), warna,
                        c.getString(c.getColumnIndex("catatan_produk")));
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        c.close();
        return item;
    }

    /**
     * Always returns a list, empty when there are no addresses.
     */
    public synchronized ArrayList<Address> getAddresses(){
        ArrayList<Address> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // The primary address comes first, then the others in col_id order.
        Cursor c = db.query("tbl_alamat", null, null, null, null, null, "alamat_utama DESC, col_id ASC");
        if (c.getCount() > 0){
            // Column indices are resolved once before the loop, not per row.
            int col_id = c.getColumnIndex("col_id");
            int col_penerima = c.getColumnIndex("nama_penerima");
            int col_idpro = c.getColumnIndex("id_propinsi");
            int col_namapro = c.getColumnIndex("nama_propinsi");
            int col_idkota = c.getColumnIndex("id_kota");
            int col_namakota = c.getColumnIndex("nama_kota");
            int col_idkecamatan = c.getColumnIndex("id_kecamatan");
            int col_namakecamatan = c.getColumnIndex("nama_kecamatan");
            int col_alamat = c.getColumnIndex("alamat");
            int col_kodepos = c.getColumnIndex("kodepos");
            int col_utama = c.getColumnIndex("alamat_utama");
            int col_telp = c.getColumnIndex("telp_penerima");
            int col_latitude = c.getColumnIndex("latitude");
            int col_longitude = c.getColumnIndex("longitude");
            while(c.moveToNext()){
                Address address = new Address(
                        c.getLong(col_id), c.getString(col_penerima), c.getString(col_idpro),
                        c.getString(col_namapro), c.getString(col_idkota), c.getString(col_namakota),
                        c.getString(col_idkecamatan), c.getString(col_namakecamatan), c.getString(col_alamat),
                        c.getString(col_kodepos), c.getString(col_telp), c.getInt(col_utama) == 1,
                        c.getString(col_latitude), c.getString(col_longitude)
                );
                list.add(address);
            }
        }
        c.close();
        return list;
    }

    /**
     * Two updates in order: first clear every flagged row, then flag the given id. Clearing first
     * keeps at most one primary, and an id that matches no row leaves none.
     */
    public synchronized void setPrimaryAddress(long id){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("alamat_utama", 0);
        db.update("tbl_alamat", values, "alamat_utama=?", new String[]{"1"});
        values = new ContentValues();
        values.put("alamat_utama", 1);
        db.update("tbl_alamat", values, "col_id=?", new String[]{"" + id});
    }

    public synchronized Address getPrimaryAddress(){
        Address address = null;
        SQLiteDatabase db = getWritableDatabase();
        // Returns null when no row is flagged. If several are flagged, it returns the first one
        // the query yields.
        Cursor c = db.query("tbl_alamat", null, "alamat_utama=?", new String[]{"1"},
                null, null, null);
        int col_id = c.getColumnIndex("col_id");
        int col_penerima = c.getColumnIndex("nama_penerima");
        int col_idpro = c.getColumnIndex("id_propinsi");
        int col_namapro = c.getColumnIndex("nama_propinsi");
        int col_idkota = c.getColumnIndex("id_kota");
        int col_namakota = c.getColumnIndex("nama_kota");
        int col_idkecamatan = c.getColumnIndex("id_kecamatan");
        int col_namakecamatan = c.getColumnIndex("nama_kecamatan");
        int col_alamat = c.getColumnIndex("alamat");
        int col_kodepos = c.getColumnIndex("kodepos");
        int col_utama = c.getColumnIndex("alamat_utama");
        int col_telp = c.getColumnIndex("telp_penerima");
        int col_latitude = c.getColumnIndex("latitude");
        int col_longitude = c.getColumnIndex("longitude");
        if (c.moveToNext()){
            address = new Address(
                    c.getLong(col_id), c.getString(col_penerima), c.getString(col_idpro),
                    c.getString(col_namapro), c.getString(col_idkota), c.getString(col_namakota),
                    c.getString(col_idkecamatan), c.getString(col_namakecamatan), c.getString(col_alamat),
                    c.getString(col_kodepos), c.getString(col_telp), c.getInt(col_utama) == 1,
                    c.getString(col_latitude), c.getString(col_longitude)
            );
        }
        c.close();
        return address;
    }

    public synchronized void deleteChatOlderThan(int days){
        SQLiteDatabase db = getWritableDatabase();
        // days is an int, so the clause stays numeric; 30 gives datetime('now', 'localtime', '-30
        // day'). chat_time is compared as local time in a form SQLite's datetime() parses. Values
        // it can't parse become NULL, the comparison is not true, and those rows are kept.
        String query = "datetime(chat_time) < datetime('now', 'localtime', '-" + days + " day')";
        db.delete("tbl_chat", query, null);
    }

    public synchronized void deleteTransactionsOlderThan(int days) {
        SQLiteDatabase db = getWritableDatabase();
        // Same cutoff rule, applied to col_trx_datetime.
        String query = "datetime(col_trx_datetime) < datetime('now', 'localtime', '-" + days + " day')";
        db.delete("tbl_transaksi", query, null);
    }

    public synchronized int countChatMessages(){
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM tbl_chat", null);
        int count = 0;
        if (c.moveToNext()) count = c.getInt(0);
        c.close();
        return count;
    }

    public synchronized int sumCartQuantity(){
        SQLiteDatabase db = getWritableDatabase();
        // Totals quantities, not rows: two rows with quantities 2 and 3 give 5. On an empty cart
        // SUM still returns one row, holding NULL.
        Cursor c = db.rawQuery("SELECT SUM(jumlah_produk) FROM tbl_cart", null);
        int count = 0;
        if (c.moveToNext()) count = c.getInt(0);
        c.close();
        return count;
    }

    public synchronized int countTransactions() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM tbl_transaksi", null);
        int count = 0;
        if (c.moveToNext()) count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * Rows whose product JSON fails to parse are printed and skipped, so the list can be shorter
     * than the table. The result is never null.
     */
    public synchronized ArrayList<CartItem> getCartItems(){
        ArrayList<CartItem> items = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query("tbl_cart", null, null, null, null, null, null);
        Gson gson = new Gson();
        while (c.moveToNext()){
            try {
                Product product = gson.fromJson(c.getString(c.getColumnIndex("detail_produk")), Product.class);
                JSONArray warna = new JSONArray();
                try {
                    String json = c.getString(c.getColumnIndex("warna_produk"));
                    if (json.length() > 0)
                        warna = new JSONArray(json);
                } catch (JSONException ex){
                    ex.printStackTrace();
                }
                items.add(new CartItem(product, c.getInt(c.getColumnIndex("jumlah_produk")), warna,
                        c.getString(c.getColumnIndex("catatan_produk"))));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        c.close();
        return items;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install runs every step up to version 7 in the same order as the upgrades:
        // tables first, then the ALTERs that depend on them.
        createTables(db);
        createAddressTable(db);
        addChatCategory(db);
        addTransactionCategory(db);
        createCartTable(db);
        addAddressCoordinates(db);
        createRegionCache(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are cumulative. From version 4, the checks for 5, 6 and 7 all run, so the cart
        // table is created, coordinates are added and the region cache is created, in that order.
        if (oldVersion < 2){
            createAddressTable(db);
        }
        if (oldVersion < 3){
            addChatCategory(db);
        }
        if (oldVersion < 4){
            addTransactionCategory(db);
        }
        if (oldVersion < 5){
            createCartTable(db);
        }
        if (oldVersion < 6){
            addAddressCoordinates(db);
        }
        if (oldVersion < 7){
            createRegionCache(db);
        }
    }

    /**
     * The shop's region lists as the server sent them (a JSON array), one row per kind ("kota",
     * "kecamatan") and parent id, so each picker opens from here the second time.
     */
    private synchronized void createRegionCache(SQLiteDatabase db){
        // The composite primary key on (jenis, id_induk) lets saveRegions replace a stored list
        // instead of adding a second row.
        db.execSQL("CREATE TABLE tbl_wilayah (jenis TEXT, id_induk TEXT, data TEXT, PRIMARY KEY (jenis, id_induk));");
    }

    private synchronized void saveRegions(String kind, String parentId, String json){
        ContentValues values = new ContentValues();
        values.put("jenis", kind);
        values.put("id_induk", parentId);
        values.put("data", json);
        // With CONFLICT_REPLACE, saving cities again for the same province overwrites the old
        // JSON.
        getWritableDatabase().insertWithOnConflict("tbl_wilayah", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * An empty array when nothing is stored for the parent.
     */
    private synchronized JSONArray loadRegions(String kind, String parentId) throws JSONException {
        Cursor c = getWritableDatabase().query("tbl_wilayah", new String[]{"data"}, "jenis=? AND id_induk=?",
                new String[]{kind, parentId}, null, null, null);
        String json = c.moveToNext() ? c.getString(0) : "[]";
        c.close();
        // Stored text that is not a JSON array throws JSONException to the caller.
        return new JSONArray(json);
    }

    public void saveCities(String provinceId, String json){
        // Cities are stored under kind "kota", keyed by province id.
        saveRegions("kota", provinceId, json);
    }

    public JSONArray loadCities(String provinceId) throws JSONException {
        return loadRegions("kota", provinceId);
    }

    public void saveSubdistricts(String cityId, String json){
        // Subdistricts are stored under kind "kecamatan", keyed by city id, so a city id that
        // equals some province id does not collide with it.
        saveRegions("kecamatan", cityId, json);
    }

    public JSONArray loadSubdistricts(String cityId) throws JSONException {
        return loadRegions("kecamatan", cityId);
    }
}
