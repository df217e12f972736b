/*
 * UI tests of the main menu, built on the ScreenTest helpers. Each test logs in and syncs, opens
 * the menu through fab_find, and then drives the screens with click, row, waitFor, scan and popup.
 * They cover the operation buttons taken from server data, creating a document for a picked
 * warehouse, deleting a barcode from the product card, and clearing data from the functions
 * screen.
 */
package kz.dalmelia.wmsmobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.db.DB;

/**
 * The main screen's menu: the operations the server set, the catalog and the functions.
 */
public class DocMenuTest extends ScreenTest {

    /**
     * The common start of every test; waitForScreen returns once DocMenuFragment is the current
     * screen.
     */
    void openMenu() throws InterruptedException {
        loginAndSync();
        click(R.id.fab_find);
        waitForScreen(DocMenuFragment.class);
    }

    @Test
    public void menuOffersBothOperationsOfTheServer() throws Exception {
        openMenu();
        // The labels come from the two operations the server sent, so the third button is
        // disabled.
        assertEquals("Приемка", text(R.id.btnDoc1));
        assertEquals("Отгрузка", text(R.id.btnDoc2));
        assertTrue(activity.findViewById(R.id.btnDoc2).isEnabled());
        assertFalse(activity.findViewById(R.id.btnDoc3).isEnabled());
    }

    @Test
    public void newDocumentForPickedWarehouseOpensAfterSave() throws Exception {
        openMenu();
        click(R.id.btnDoc2);
        waitForScreen(NewDocFragment.class);
        ((EditText) activity.findViewById(R.id.ed_doc_comment)).setText("Срочно");
        click(R.id.btn_select_customer);
        waitForScreen(ViewDataFragment.class);
        row(R.id.rv_view_list, "Основной склад").performClick();
        waitForScreen(NewDocFragment.class);
        waitFor("picked warehouse", () -> text(R.id.tv_doc_customer).equals("Основной склад"));
        assertEquals("Срочно", text(R.id.ed_doc_comment));
        ((EditText) activity.findViewById(R.id.ed_doc_comment)).append("!");

        click(R.id.fab_save);
        waitForScreen(DocFragment.class);
        waitFor("the new document", () -> text(R.id.tv_customer).equals("Основной склад"));
        // The document stores the warehouse's guid w-0001 as its customer, not the warehouse name.
        assertEquals(1, DB.getDocs().setFilter("customer = ? and comment = ?", "w-0001", "Срочно!").getCount());

        // The first line scanned into the new document takes position 1.
        scan("4870003000019");
        row(R.id.rv_doc_list, "Сахар 1 кг");
        assertEquals(1, DB.getDocProducts().findRecord("p.name = ?", "Сахар 1 кг").getInt("pos"));
    }

    @Test
    public void catalogSearchOpensProductCardWhereBarcodeIsDeleted() throws Exception {
        openMenu();
        click(R.id.btnCatalogs);
        waitForScreen(ViewDataFragment.class);
        click(R.id.fab_search);
        ((EditText) activity.findViewById(R.id.et_search)).setText("Сахар");
        waitFor("found", () -> rows(R.id.rv_view_list) == 1);
        row(R.id.rv_view_list, "Сахар 1 кг").performClick();
        waitForScreen(ProductFragment.class);

        // The product card lists two units, one of them a bag unit, and no series.
        row(R.id.rvUnits, "меш");
        assertEquals(2, rows(R.id.rvUnits));
        assertEquals(0, rows(R.id.rvSeries));
        // A long click opens the row's popup, where the delete action is chosen.
        row(R.id.rvBarcodes, "4870003000026").performLongClick();
        popup(R.id.action_delete);
        // The wait requires both one remaining row and the deleted barcode gone; after that, the
        // database lookup is empty too.
        waitFor("barcode deleted", () -> rows(R.id.rvBarcodes) == 1 && findRow(R.id.rvBarcodes, "4870003000026") == null);
        assertTrue(DB.getProducts().findByBarcode("4870003000026").isEmpty());
    }

    @Test
    public void deleteDataInFunctionsEmptiesCatalogAndTasks() throws Exception {
        openMenu();
        click(R.id.btnFunctions);
        waitForScreen(FuncMenuFragment.class);
        click(R.id.btnDeleteData);
        // Confirming the dialog empties the catalog and the tasks; the counts are read right
        // after.
        yes();
        assertEquals(0, DB.getProducts().getCount());
        assertEquals(0, DB.getTasks().getCount());
    }
}
