/*
 * Keeps a mixed list of address rows and product-at-address rows, told apart by getType, and
 * spreads a placed product quantity over them. placeProduct works in up to three steps. First it
 * fills shortfalls on rows of the same product, or raises the row at the destination address. If
 * quantity remains, it then lowers plans on other rows that still have room. Finally, if quantity
 * is still left, it inserts a new row right after the destination address row. unplaceProduct
 * clears the pending additions that the first step sets, and address lookups compare address codes
 * exactly.
 */
package kz.dalmelia.wmsmobile.model;

import kz.dalmelia.databaseutils.mvvt.MovableList;
import kz.dalmelia.wmsmobile.db.DB;

public class AddressList extends MovableList {
    /**
     * Only rows of type VDT_ADDRESS are cast to StoreUnitModel and compared, so a product row with
     * the same address string never counts.
     */
    public boolean hasAddress(String address) {
        for (int j = 0; j < items.size(); j++) {
            if(items.get(j).getType() == DB.VDT_ADDRESS && ((StoreUnitModel)items.get(j)).getAddress().compareTo(address) == 0) {
                return true;
            }
        }
        return false;
    }

    public void addAddress(StoreUnitModel address) {
        add(address);
    }

    public void addProduct(DocAddressModel product) {
        add(product);
    }

    /**
     * True when the unfilled plan covers amount; e.g. plan 10 with 7 counted allows up to 3.
     */
    public boolean canPlace(DocProductModel product, int amount) {
        return product.getAmountPlan() - product.getAmount() >= amount;
    }

    public void placeProduct(DocProductModel source, int amount, StoreUnitModel destAddress) {
        // Размещаем по всем позициям, не включая текущий адрес
        // Если места не хватило, то резервируем на текущем адресе

        Boolean hasDestAddress = destAddress != null && destAddress.hasAddress();
        // Without a usable destination, destAdrCode stays empty, so the second pass's address test
        // excludes only rows whose address is empty.
        String destAdrCode = "";
        if (hasDestAddress) {
            destAdrCode = destAddress.getAddress();
        }
        // amount is what the first pass still has to place and total is what the second pass must
        // take from other rows; they diverge when the destination matches, since that zeroes
        // amount but leaves total whole.
        int total = amount;
        // Проходим по всему списку, ищем позиции по карточке
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i).getType() != DB.VDT_ADDR_PRODUCT) continue;
            DocAddressModel currentProduct = (DocAddressModel) items.get(i);
            if (currentProduct.getProductId() == source.getProduct().getId()) {
                // Example without destination: amount 5, a row with plan 10 and 7 counted gets
                // addition min(5, 3) = 3, leaving 2 for the next row of this product.
                if (!hasDestAddress && currentProduct.hasDifference()) {
                    // если алреса нет, а позиция есть
                    currentProduct.setAddition(Math.min(amount, currentProduct.getDifference()));
                    amount = amount - currentProduct.getAddition();
                    total = total - currentProduct.getAddition();
                } else if (hasDestAddress && currentProduct.getAddress().compareTo(destAdrCode) == 0) {
                    // если есть адрес, совпадает, то увеличиваем лимиты
                    currentProduct.setAddition(amount);
                    // Raising the plan along with the addition keeps the destination row from
                    // showing the extra quantity as over the plan.
                    currentProduct.setAmountPlan(currentProduct.getAmountPlan() + amount);
                    amount = 0;
                }
                if (amount == 0) {
                    // все разместили, выходим
                    break;
                }
            }
        }
        // In the destination case total still equals the full amount, so this pass lowers plans
        // elsewhere to balance the plan raised there; e.g. 4 placed, a row with plan 10 and 7
        // counted drops to plan 7 and the remaining 1 moves to the next row.
        if(total != 0) {
            // Проходим еще раз, если не все разместили, то размещаем туда, где лишнее
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i).getType() != DB.VDT_ADDR_PRODUCT) continue;
                DocAddressModel currentProduct = (DocAddressModel) items.get(i);
                if (currentProduct.getProductId() == source.getProduct().getId() &&
                        currentProduct.hasDifference() &&
                        currentProduct.getAddress().compareTo(destAdrCode) != 0) {
                    // разместили произвольную часть
                    int limit = Math.min(total, currentProduct.getDifference());
                    currentProduct.setAmountPlan(currentProduct.getAmountPlan() - limit);
                    total = total - limit;
                    if (total == 0) {
                        // все разместили, выходим
                        break;
                    }
                }
            }
        }

        // Reached with amount above zero only when no row of this product sits at the destination,
        // because a match sets amount to 0.
        if(amount > 0 && hasDestAddress) {
            // если все еще что-то не разместили, то расширим лимиты
            addNewProduct(source, destAddress, amount);
        }
    }

    private void addNewProduct(DocProductModel source, StoreUnitModel destAddress, int amount) {
        // If the destination address row is not in the list, index is -1 and the new row goes to
        // position 0; the new row's amount and plan both equal the leftover quantity.
        int index = getAddressIndex(destAddress.getAddress());
        DocAddressModel newProduct = new DocAddressModel(source, destAddress.getAddress(), amount);
        items.add(index + 1, newProduct);
    }

    /**
     * Resets the pending addition on each product-address row in the list; plans raised or lowered
     * by placeProduct keep their new values.
     */
    public void unplaceProduct(ProductModel product) {
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).getType() != DB.VDT_ADDR_PRODUCT)
                continue;
            DocAddressModel addressItem = ((DocAddressModel) items.get(j));
            if (addressItem.getAddition() != 0) {
                addressItem.setAddition(0);
            }
        }
    }

    private int getAddressIndex(String address) {
        for (int j = 0; j < items.size(); j++) {
            if(items.get(j).getType() == DB.VDT_ADDRESS && ((StoreUnitModel)items.get(j)).getAddress().compareTo(address) == 0) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Ignores fieldName and returns the inherited currentItem value.
     */
    @Override
    public long getLong(String fieldName) {
        return currentItem;
    }
}
