/*
 * Keeps one catalog of products shared by the whole process in a static list. loadProducts parses
 * the embedded JSON literal, walks its "produk" array in order and builds one ProductDetail per
 * element. getProducts then hands out that same list. The order of calls matters: before
 * loadProducts has run, getProducts returns null, and OnlineShopFragment uses the result at once.
 * A parse error is only printed, so the list can be null, or filled only up to the failing
 * element.
 */
package app.product.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCatalog {
    /**
     * Stays null until loadProducts succeeds at least as far as the assignment below. Each later
     * call replaces it with a new list, so lists handed out earlier keep their old contents.
     */
    private static ArrayList<ProductDetail> products;

    /**
     * Returns the live list rather than a copy. Changes a caller makes are seen by every other
     * reader, and the result is null if loadProducts has not run.
     */
    public static ArrayList<ProductDetail> getProducts() {
        return products;
    }

    // Builds the catalog from sample product data embedded as JSON.
    public static void loadProducts() {
        try {
            // The literal is one object whose "produk" key holds seven product objects. Each
            // object goes to ProductDetail whole. If this parse throws, control jumps to the catch
            // and products keeps its previous value, or null on the first call.
            JSONObject jsonObject = new JSONObject("{\"produk\":[{\"nama\":\"Beras 1Kg\",\"harga\":10000,\"diskon_persen\":0,\"diskon_nominal\":0,\"harga_nett\":10000,\"deskripsi\":\"Beras punel enak lezat bisa dimakan kapan saja\",\"gambar\":\"https://storage.example/o/berassuper.jpeg?alt=media&token=DOWNLOAD_TOKEN\",\"stok\":100,\"berat\":1000,\"kategori\":1,\"nama_kategori\":\"Sembako\",\"spesifikasi\":[{\"name\":\"Merk\",\"value\":\"Raja Beras\"},{\"name\":\"Warna\",\"value\":\"Putih\"}]},{\"nama\":\"Indomie Goreng\",\"harga\":2100,\"diskon_persen\":0,\"diskon_nominal\":0,\"harga_nett\":2100,\"deskripsi\":\"merupakan salah satu tipe mi instan yang dibuat dengan merek Indomie oleh perusahaan Indofood, penghasil mi instan terbesar di dunia yang terletak di Indonesia. Mi instan ini seakan makanan pokok bagi siapapun yang pendapatannya kecil dan sudah menjadi makanan favorit di Australia, Asia dan negara-negara Eropa\",\"gambar\":\"https://storage.example/o/indomie.jpg?alt=media&token=DOWNLOAD_TOKEN\",\"stok\":100,\"berat\":150,\"kategori\":1,\"nama_kategori\":\"Sembako\",\"spesifikasi\":[{\"name\":\"Merk\",\"value\":\"Indomie\"},{\"name\":\"Warna\",\"value\":\"Putih Merah\"}]},{\"nama\":\"Minyak Goreng Tropical\",\"harga\":12000,\"diskon_persen\":0,\"diskon_nominal\":0,\"harga_nett\":12000,\"deskripsi\":\"Minyak goreng Tropical adalah minyak goreng  yang kualitasnya disempurnakan dengan proses 2 x penyaringan. Mengandung asam lemak tak jenuh (omega 9) paling tinggi. Tropical minyak goreng 2 x penyaringan tetap bening dan mengandung Vitamin E sebagai antioksidan serta Pro Vitamin A.\",\"gambar\":\"https://storage.example/o/minyak-goreng.jpg?alt=media&token=DOWNLOAD_TOKEN\",\"stok\":100,\"berat\":1000,\"kategori\":1,\"nama_kategori\":\"Sembako\",\"spesifikasi\":[{\"name\":\"Merk\",\"value\":\"Tropical\"},{\"name\":\"Warna\",\"value\":\"Kuning\"}]},{\"nama\":\"Telur Ayam 1Kg\",\"harga\":16000,\"diskon_persen\":0,\"diskon_nominal\":0,\"harga_nett\":16000,\"deskripsi\":\"Telur Ayam Asli Bukan Buatan\",\"gambar\":\"https://storage.example/o/telur.jpg?alt=media&token=DOWNLOAD_TOKEN\",\"stok\":100,\"berat\":1000,\"kategori\":1,\"nama_kategori\":\"Sembako\",\"spesifikasi\":[{\"name\":\"Merk\",\"value\":\"-\"},{\"name\":\"Warna\",\"value\":\"Coklat Muda\"}]},{\"nama\":\"Nokia 3310 4G\",\"harga\":650000,\"diskon_persen\":0,\"diskon_nominal\":0,\"harga_nett\":650000,\"deskripsi\":\"HMD Global selaku pemegang merek Nokia resmi mengumumkan upgrade Nokia 3310 versi \\\"reborn\\\". Ponsel dasar itu kini mendukung jaringan internet 4G VoLTE (Voice Over LTE). Selain bisa mendukung internet 4G, Nokia 3310 4G juga bisa terkoneksi dengan Wi-Fi dan Wi-Fi hotspot. Nokia 3310 4G merupakan penerus dari Nokia 3310 versi \\\"reborn\\\" yang dirilis HMD Global tahun 2017 lalu yang baru mendukung layanan internet 3G. Nokia 3310 4G dijalankan dengan sistem operasi (OS) YunOS buatan Alibaba yang berbasis Android Open Source Project (AOSP). Artinya, secara teknis Nokia 3310 4G memungkinkan untuk mengakses WhatsApp, Facebook Lite, dan YouTube. Berbeda dengan Nokia 3310 \\\"reborn\\\" yang menggunakan OS Nokia Series 30+.\",\"gambar\":\"https://storage.example/o/Nokia-3310-reborn.jpg?alt=media&token=DOWNLOAD_TOKEN\",\"stok\":100,\"berat\":200,\"kategori\":2,\"nama_kategori\":\"Produk Digital\",\"spesifikasi\":[{\"name\":\"Merk\",\"value\":\"Nokia\"},{\"name\":\"Warna\",\"value\":\"Merah\"},{\"name\":\"Network\",\"value\":\"GSM 900 / 1800 - SIM 1 & SIM 2\"},{\"name\":\"Tahun\",\"value\":\"2017\"},{\"name\":\"Tipe\",\"value\":\"TFT 115.6 x 51 x 12.8 mm\"},{\"name\":\"Ukuran\",\"value\":\"2.4 inches, 240 x 320 pixels (~167 ppi pixel density)\"},{\"name\":\"Fitur\",\"value\":\"Vibration; MP3, WAV ringtones\"}]},{\"nama\":\"Powerbank Xiaomi 10000 mah\",\"harga\":160000,\"diskon_persen\":0,\"diskon_nominal\":0,\"harga_nett\":160000,\"deskripsi\":\"Xiaomi Mi PowerBank generasi kedua menyediakan kapasitas penyimpanan daya cadangan yang sangat berguna untuk memungkinkan Anda terhubung di saat darurat. Kapasitas baterai besar 10.000 mAh cukup untuk mengisi baterai Smartphone hingga 4 kali tergantung kapasitas baterai Gadget Anda. PowerBank ini mendukung fitur High Output Charging. Fitur ini mendukung Ouput daya Charging 5V/2A dan 9V/2A. PowerBank Mi generasi kedua dapat menyesuaikan daya keluaran hingga 18W sehingga Anda dapat mengisi baterai Gadget lebih cepat. Dimensi Mi PowerBank 2 hanya 14.1mm atau 1/3 lebih tipis dari Mi PowerBank generasi pendahulunya\",\"gambar\":\"https://storage.example/o/pb-siomay.jpg?alt=media&token=DOWNLOAD_TOKEN\",\"stok\":100,\"berat\":300,\"kategori\":2,\"nama_kategori\":\"Produk Digital\",\"spesifikasi\":[{\"name\":\"Tipe Baterai\",\"value\":\"lithium polymer batteries\"},{\"name\":\"Capacity\",\"value\":\"10000mAh 3.85V (38.5Wh)\"},{\"name\":\"Input Voltage\",\"value\":\"5.0V2.0A 9V / 12V18W\"},{\"name\":\"Output Voltage\",\"value\":\"5.1V2.4A 9V / 12V15W MAX\"},{\"name\":\"Dimension\",\"value\":\"130 x 71 x 14.1 mm\"}]},{\"nama\":\"Kartu Perdana Voucher XL\",\"harga\":40000,\"diskon_persen\":0,\"diskon_nominal\":0,\"harga_nett\":40000,\"deskripsi\":\"perdana data XL 16 gb + gratis telpon 15menit ke semua operator\",\"gambar\":\"https://storage.example/o/xl%20perdana.PNG?alt=media&token=DOWNLOAD_TOKEN\",\"stok\":100,\"berat\":50,\"kategori\":2,\"nama_kategori\":\"Produk Digital\",\"spesifikasi\":[{\"name\":\"Merk\",\"value\":\"XL Axiata\"}]}]}");
            // The new list is assigned before the loop. If an element fails part-way, readers see
            // a list holding only the elements before the failure.
            products = new ArrayList<>();
            // getJSONArray throws JSONException when the key is missing or is not an array, and
            // the catch below absorbs it.
            JSONArray jsonArray = jsonObject.getJSONArray("produk");
            // The list follows array order, so index 0 is the first object in the literal.
            // OnlineShopFragment reads that entry's name for every row.
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws if an element is not an object, and the loop stops at that
                // element.
                products.add(new ProductDetail(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // The exception is printed and not rethrown. A caller cannot tell from the call that
            // loading failed, and must check getProducts for null or for its size.
            e.printStackTrace();
        }
    }
}
