// Part of the stand-in server for the app's back-end and online-shop server, which can't be had here.
package stub.server;

import static stub.server.CoreApi.rupiah;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's calls of the balance mutation screen: {@code mutasi} lists the signed-in
 * member's mutations newest first, a page at a time ({@link StubServer#page}), and {@code struk_get}
 * gives the printable text of one of them ({@code id}), in the struk format's tags ({bold}, {normal}, {enter}).
 */
class PrinterApi {
    static void register(StubServer server) {
        CoreApi core = CoreApi.of(server);
        server.route("/mutasi", core.signedIn((member, request) -> {
            List<JSONObject> rows = new ArrayList<>();
            synchronized (core) {
                for (CoreApi.Mutation m : member.mutations) {
                    rows.add(0, new JSONObject().put("id", m.id).put("text", m.text).put("date", m.date).put("type", m.type)
                            .put("amount", m.amount).put("saldo_awal", m.before).put("saldo_akhir", m.after));
                }
            }
            return StubServer.page(rows, request);
        }));
        server.route("/struk_get", core.signedIn((member, request) -> {
            synchronized (core) {
                for (CoreApi.Mutation m : member.mutations) {
                    if (m.id.equals(request.param("id"))) {
                        return StubServer.ok().put("result", "{bold}MUTASI SALDO{normal}{enter}" + member.name + " (" + member.id + "){enter}"
                                + m.date + "{enter}" + m.text + "{enter}Jumlah: Rp " + rupiah(m.amount)
                                + "{enter}Saldo awal: Rp " + rupiah(m.before) + "{enter}Saldo akhir: Rp " + rupiah(m.after));
                    }
                }
            }
            return StubServer.error(404, "Mutasi tidak ditemukan");
        }));
    }
}
