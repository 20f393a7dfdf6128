package stubservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the vehicle-type site (part of StubService, at the path of UrlUtils.car_type): the
 * product query (querylb=cp) searches the announced product models of stubs/service/data/
 * products.json for those whose model contains the posted querydata, and answers one page of them
 * (pageSize, pageNum) as {"cpList": [...]} with the total count.
 */
final class CarTypeApi {

    static void register(StubService s) {
        s.on("/miitxxgk/gonggao/xxgk/doCpQueryByeOne", r -> {
            String q = r.p("querydata").trim().toUpperCase(Locale.ROOT);
            List<Rec> found = new ArrayList<>();
            for (Rec p : r.st.products) {
                if (r.p("querylb").equals("cp") && !q.isEmpty() && p.s("cpxh").toUpperCase(Locale.ROOT).contains(q)) found.add(p);
            }
            int size = (int) Math.max(1, Rec.num(r.p("pageSize"))), num = (int) Math.max(1, Rec.num(r.p("pageNum")));
            int from = Math.min(found.size(), (num - 1) * size);
            return new StubService.Plain(Rec.of("total", found.size(), "pageNum", num,
                    "cpList", found.subList(from, Math.min(found.size(), from + size))));
        });
    }
}
