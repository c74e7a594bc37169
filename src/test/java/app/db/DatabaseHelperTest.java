/*
 * Exercises the DatabaseHelper singleton under Robolectric with the TestSupport rule, across four
 * stores: transactions, chat messages, cart items and addresses. Each test writes rows, reads them
 * back through the helper's getters, and checks how updates, replacements and age-based purges
 * change what comes back.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model.ChatMessage;
import app.model.StoredTransaction;
import app.product.model.Address;
import app.product.model.CartItem;
import app.product.model.Product;

import com.google.gson.Gson;
import com.obsatia.app.activity.TestSupport;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.CoreApi;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Rule
    public TestSupport app = new TestSupport();
    private final DatabaseHelper db = DatabaseHelper.getInstance();

    @Test
    public void transactionsRoundTripUpdateAndPurge() {
        // T1 is dated 2020 and T2 takes CoreApi.now(), so the seven-day purge below keeps only T2.
        db.insertTransaction("T1", "2020-01-01 08:00:00", "S10", "Pulsa", 10500, "0812", "Pending", "", 489500, "Diproses", "pulsa-data", "", "", "", "", "");
        db.insertTransaction("T2", CoreApi.now(), "PLN20", "PLN", 20500, "5300", "Sukses", "SN2", 469000, "OK", "pln-prabayar", "Ani", "", "", "", "pln");
        // The update changes the status, the serial reference and the receipt, but T1's message
        // stays "Diproses" as inserted.
        db.updateTransactionStatus("T1", "Sukses", "SN1", "", "STRUK");
        StoredTransaction t1 = db.findTransaction("T1");
        assertEquals("S10", t1.getCode());
        assertEquals("0812", t1.getDestination());
        assertEquals("Sukses", t1.getStatus());
        assertEquals("SN1", t1.getSnReff());
        assertEquals("Diproses", t1.getMessage());
        assertEquals(10500, t1.getPrice(), 0);
        assertEquals("STRUK", t1.getStruk());
        // T2, the newer row, comes first on the first page of ten.
        assertEquals("T2", db.getTransactions(10, 0).get(0).getTrxId());
        assertEquals("pln", db.findTransaction("T2").getCategory());

        db.deleteTransactionsOlderThan(7);
        assertNull(db.findTransaction("T1"));
        assertEquals(1, db.countTransactions());
        // With one row left, the page starting at offset 1 is empty, and the helper returns null
        // instead of an empty list.
        assertNull(db.getTransactions(10, 1));
    }

    @Test
    public void chatPagesOldestFirstByCategoryAndPurges() {
        // Only "lama" is old enough for the purge; "deposit" belongs to another category but is
        // still counted afterwards.
        db.insertChat("lama", "2020-01-01 08:00:00", "server", "trx");
        long second = db.insertChat("dua", CoreApi.now(), "server", "trx");
        db.insertChat("tiga", CoreApi.now(), "saya", "trx");
        db.insertChat("deposit", CoreApi.now(), "server", "deposit");
        // An empty cursor asks for the newest two "trx" messages, returned oldest first: "dua",
        // then "tiga".
        List<ChatMessage> latest = db.getChatMessages(2, "", "trx");
        assertEquals("dua", latest.get(0).getMessage());
        assertEquals("tiga", latest.get(1).getMessage());
        // Passing the id returned for "dua" pages back to older messages, which leaves only
        // "lama".
        assertEquals("lama", db.getChatMessages(2, "" + second, "trx").get(0).getMessage());

        // Removes "lama"; the count of 3 covers both categories.
        db.deleteChatOlderThan(7);
        assertEquals(3, db.countChatMessages());
    }

    @Test
    public void cartKeepsOneRowPerProduct() throws Exception {
        Product kaos = new Gson().fromJson("{\"id\":7,\"title\":\"Kaos\",\"harga\":\"50000\"}", Product.class);
        // Both saves use product id 7, so the second replaces the quantity, attributes and note of
        // the first instead of adding a row.
        db.saveCartItem(new CartItem(kaos, 2, new JSONArray().put("Merah"), "ukuran L"));
        db.saveCartItem(new CartItem(kaos, 5, new JSONArray().put("Biru"), "ukuran M"));
        CartItem item = db.getCartItem(7);
        assertEquals("Kaos", item.getProduct().getTitle());
        assertEquals(5, item.getQuantity());
        assertEquals("Biru", item.getAttributes().getString(0));
        assertEquals("ukuran M", item.getNote());
        assertEquals(1, db.getCartItems().size());
        // The sum over all cart rows is 5, not 2 + 5 = 7.
        assertEquals(5, db.sumCartQuantity());

        db.removeCartItem(7);
        assertNull(db.getCartItem(7));
    }

    @Test
    public void addressesKeepExactlyOnePrimary() {
        // Ani is inserted as not primary, yet she is returned as the primary address because hers
        // is the only one.
        db.insertAddress("Ani", "9", "Jawa Barat", "23", "Bandung", "1", "Coblong", "Jl. Dago 1", "40135", false, "0812", null, null);
        assertTrue(db.getPrimaryAddress().getRecipientName().equals("Ani"));
        // Budi comes in as primary, so he is listed first and Ani's flag is cleared.
        db.insertAddress("Budi", "6", "DKI Jakarta", "152", "Jakarta Pusat", "2", "Gambir", "Jl. Merdeka 2", "10110", true, "0813", "-6.17", "106.82");
        List<Address> all = db.getAddresses();
        assertEquals("Budi", all.get(0).getRecipientName());
        assertFalse(all.get(1).isPrimary());
        assertEquals("-6.17", all.get(0).getLatitude());

        Address budi = all.get(0);
        // Even though the primary flag is passed as false, Budi's row stays the primary one, as
        // the street read back through getPrimaryAddress shows.
        db.updateAddress(budi.getId(), "Budi", "6", "DKI Jakarta", "152", "Jakarta Pusat", "2", "Gambir", "Jl. Merdeka 3", "10110", false, "0813", "-6.17", "106.82");
        assertEquals("Jl. Merdeka 3", db.getPrimaryAddress().getAddress());
        db.deleteAddress(budi.getId());
        assertEquals(1, db.getAddresses().size());
    }
}
