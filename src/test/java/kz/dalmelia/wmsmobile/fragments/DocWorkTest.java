/*
 * Drives the document screen as a handheld user would. Each test logs in and syncs through
 * ScreenTest, opens a document from the main list by its number, then works it with scanner
 * broadcasts, hardware keys, menu picks and clicks. A scan opens the amount panel for the scanned
 * product. Typed digits followed by Enter apply the amount to that product's line, and OK finishes
 * the document. Every check goes through waitFor, because the screens update on the main looper
 * and after background work.
 */
package kz.dalmelia.wmsmobile.fragments;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.db.DB;

/**
 * A task's document opened from the main list and worked by scans.
 */
public class DocWorkTest extends ScreenTest {

    /**
     * The main list has rows only once the exchange has filled it, so the document is opened after
     * the sync. The last wait makes sure the screen shows this document, not just any DocFragment.
     */
    void openDoc(String docNo) throws InterruptedException {
        loginAndSync();
        row(R.id.rv_doc_list, docNo).performClick();
        waitForScreen(DocFragment.class);
        waitFor("the document's number", () -> text(R.id.tvDocNo).contains(docNo));
    }

    /**
     * True only when the amount panel is visible and names exactly this product.
     */
    boolean amountPanelShows(String productName) {
        return activity.findViewById(R.id.center_frame).isShown() && text(R.id.tvr_product_name).equals(productName);
    }

    @Test
    public void mainListOpensTaskDocumentWithItsLines() throws Exception {
        openDoc("ПР-0001");
        row(R.id.rv_doc_list, "Молоко 1 л");
        row(R.id.rv_doc_list, "Хлеб пшеничный");
        // rows() counts the adapter's items, so the document must hold exactly these two lines,
        // not merely show them.
        assertEquals(2, rows(R.id.rv_doc_list));
    }

    /**
     * The view is looked up inside center_frame, so the unit read is the amount panel's.
     */
    String unitShown() {
        return ((TextView) activity.findViewById(R.id.center_frame).findViewById(R.id.tv_unit)).getText().toString();
    }

    @Test
    public void scannedBoxBarcodeCountsInTheBoxUnit() throws Exception {
        openDoc("ПР-0001");
        scan("4870001000028");
        // This barcode must open the panel for Молоко 1 л in the кор unit.
        waitFor("amount panel in кор", () -> amountPanelShows("Молоко 1 л") && unitShown().equals("кор"));
        key(KeyEvent.KEYCODE_1);
        key(KeyEvent.KEYCODE_ENTER);
        // One кор typed must show as 12 on the line, so a box of this product counts as 12.
        waitFor("12 counted", () -> ((TextView) findRow(R.id.rv_doc_list, "Молоко 1 л").findViewById(R.id.tv_amount)).getText().toString().trim().equals("12"));
    }

    @Test
    public void amountWithAFractionCountsWholeUnitsWhereTheDocumentHasNoFractions() throws Exception {
        openDoc("ПР-0001");
        scan("4870002000010");
        waitFor("amount panel", () -> amountPanelShows("Хлеб пшеничный"));
        key(KeyEvent.KEYCODE_2);
        key(KeyEvent.KEYCODE_PERIOD);
        key(KeyEvent.KEYCODE_5);
        key(KeyEvent.KEYCODE_ENTER);
        // Typing 2.5 must leave 2 on the line, because this document takes whole units only.
        waitFor("2 counted", () -> ((TextView) findRow(R.id.rv_doc_list, "Хлеб пшеничный").findViewById(R.id.tv_amount)).getText().toString().trim().equals("2"));
    }

    @Test
    public void scannedAmountAppliedByEnterIsSentWhenOkFinishes() throws Exception {
        openDoc("ПР-0001");
        scan("4870002000010");
        waitFor("amount panel", () -> amountPanelShows("Хлеб пшеничный"));
        key(KeyEvent.KEYCODE_1);
        key(KeyEvent.KEYCODE_0);
        key(KeyEvent.KEYCODE_ENTER);
        // The checked box shows the line was counted before OK is pressed.
        waitFor("line counted", () -> ((CheckBox) findRow(R.id.rv_doc_list, "Хлеб пшеничный").findViewById(R.id.cb_product)).isChecked());

        click(R.id.fab_ok);
        waitForScreen(MainFragment.class);
        // sentDoc() stays null until the server has received a change whose object is "doc". This
        // happens only after OK has returned the app to the main screen.
        waitFor("document sent", () -> sentDoc() != null);
        JSONArray lines = new JSONObject(sentDoc()).getJSONObject("data").getJSONArray("products");
        // Every sent line is checked. The line with product p-0002, which the test scanned as the
        // bread, must carry 10, and each other line must carry 0, so lines left unscanned go out
        // with zero.
        for (int i = 0; i < lines.length(); i++)
            assertEquals(lines.getJSONObject(i).getString("product").equals("p-0002") ? 10 : 0,
                    lines.getJSONObject(i).getInt("amount"));
    }

    /**
     * Takes the first received change whose object is "doc". getReceived() returns a copy, so the
     * loop does not see changes that arrive meanwhile.
     */
    private Map<String, Object> sentDoc() {
        for (Map<String, Object> change : server.getReceived())
            if ("doc".equals(change.get("object")))
                return change;
        return null;
    }

    @Test
    public void unknownBarcodeIsLinkedToProductPickedWithItsUnit() throws Exception {
        openDoc("ПР-0001");
        scan("4870009999999");
        // Yes to the dialog the unknown barcode raises leads to a pick list.
        yes();
        waitForScreen(ViewDataFragment.class);
        // A product is picked first, then a unit in the same list. The barcode is then stored for
        // that product, as the DB check below shows, and the panel opens in that unit.
        row(R.id.rv_view_list, "Молоко 1 л").performClick();
        row(R.id.rv_view_list, "кор").performClick();
        waitForScreen(DocFragment.class);
        waitFor("amount panel", () -> amountPanelShows("Молоко 1 л") && unitShown().equals("кор"));
        assertEquals("Молоко 1 л", DB.getProducts().findByBarcode("4870009999999").getString("name"));
    }

    @Test
    public void okWithDifferencesShowsThemInReport() throws Exception {
        openDoc("ОТ-0002");
        // OK on ОТ-0002 with nothing scanned must find differences and ask before going on. Yes
        // then opens the report, which lists the lines that differ.
        click(R.id.fab_ok);
        assertEquals(activity.getString(R.string.error_doc_check_message), message(dialog()));
        yes();
        waitForScreen(ReportFragment.class);
        row(R.id.rv_report_list, "Молоко 1 л");
        row(R.id.rv_report_list, "Сахар 1 кг");
    }

    @Test
    public void newStorageUnitFromMenuBecomesCurrentAddress() throws Exception {
        openDoc("ПР-0001");
        click(R.id.fab_main_menu);
        popup(R.id.action_create_uw);
        waitForScreen(UWFragment.class);
        // The code is read from the storage unit screen before OK, so the check below compares the
        // current address with the unit just made.
        String code = text(R.id.et_uwcode);
        click(R.id.fab_ok);
        waitForScreen(DocFragment.class);
        waitFor("current address", () -> activity.findViewById(R.id.tv_caddr).isShown() && text(R.id.tv_caddr).equals(code));
    }
}
