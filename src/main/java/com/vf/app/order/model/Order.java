/*
 * Holds one order as a serializable value object: its date and number, three status flags, line
 * items, money amounts and two discount lists. Each status enum carries an int code, 0 for the
 * completed state and 1 for the pending one, and service code compares these codes against zero to
 * choose a status message. All fields are plain mutable state set through the constructor and
 * setters. Only the two discount lists start non-null, and getTotalOrderDiscount derives a total
 * from the order-level list alone.
 */
package com.vf.app.order.model;

import com.vf.app.basket.models.BasketItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Order implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The code is 0 for CONFIRMED and 1 for NOT_CONFIRMED, so getStatus() > 0 means the order is
     * not yet confirmed.
     */
    public enum ConfirmationStatus {
        CONFIRMED(0), NOT_CONFIRMED(1);
        int status;

        private ConfirmationStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

    }

    /**
     * The code is 0 for SHIPPED and 1 for NOT_SHIPPED; a positive code marks a pending shipment.
     */
    public enum ShippingStatus {
        SHIPPED(0), NOT_SHIPPED(1);
        int status;

        private ShippingStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * The code is 0 for PAID and 1 for NOT_PAID; a positive code marks an unpaid order.
     */
    public enum PaymentStatus {
        PAID(0), NOT_PAID(1);
        int status;

        private PaymentStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    private Date orderDate;
    private String orderNumber;
    private ConfirmationStatus confirmationStatus;
    private ShippingStatus shippingStatus;
    private PaymentStatus paymentStatus;
    /**
     * This field is not initialised, so it stays null until setBasketItems is called; anything
     * that iterates it needs that call first.
     */
    private List<BasketItem> basketItems;
    /**
     * The price fields are never computed inside this class; they hold whatever the setters were
     * given, and 0.0 until then.
     */
    private double totalPrice;
    private double productSubTotal;
    private double shippingTotal;
    private double shippingPrice;
    /**
     * Starting as an empty list lets getTotalOrderDiscount return 0 on a fresh order. If the
     * setter replaces the list with null, the sum throws a NullPointerException instead.
     */
    private List<Discount> orderDiscounts = new ArrayList<>();
    private List<Discount> shippingDiscounts = new ArrayList<>();

    /**
     * Only identity and status are set here; the prices stay 0.0 and basketItems stays null until
     * their setters run.
     */
    public Order(Date orderDate, String orderNumber, ConfirmationStatus confirmationStatus,
                 ShippingStatus shippingStatus, PaymentStatus paymentStatus) {
        this.orderDate = orderDate;
        this.orderNumber = orderNumber;
        this.confirmationStatus = confirmationStatus;
        this.shippingStatus = shippingStatus;
        this.paymentStatus = paymentStatus;
    }

    /**
     * @return the orderDate
     */
    public Date getOrderDate() {
        return orderDate;
    }

    /**
     * @param orderDate the orderDate to set
     */
    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * @return the orderNumber
     */
    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * @param orderNumber the orderNumber to set
     */
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * @return the confirmationStatus
     */
    public ConfirmationStatus getConfirmationStatus() {
        return confirmationStatus;
    }

    /**
     * @param confirmationStatus the confirmationStatus to set
     */
    public void setConfirmationStatus(ConfirmationStatus confirmationStatus) {
        this.confirmationStatus = confirmationStatus;
    }

    /**
     * @return the shippingStatus
     */
    public ShippingStatus getShippingStatus() {
        return shippingStatus;
    }

    /**
     * @param shippingStatus the shippingStatus to set
     */
    public void setShippingStatus(ShippingStatus shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    /**
     * @return the paymentStatus
     */
    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    /**
     * @param paymentStatus the paymentStatus to set
     */
    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }


    public double getTotalPrice() {
        return totalPrice;
    }


    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }


    public double getProductSubTotal() {
        return productSubTotal;
    }

    public void setProductSubTotal(double productSubTotal) {
        this.productSubTotal = productSubTotal;
    }


    public double getShippingTotal() {
        return shippingTotal;
    }

    public void setShippingTotal(double shippingTotal) {
        this.shippingTotal = shippingTotal;
    }

    public double getShippingPrice() {
        return shippingPrice;
    }

    public void setShippingPrice(double shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

    /**
     * The live list is returned, so items a caller adds or removes change what
     * getTotalOrderDiscount sums.
     */
    public List<Discount> getOrderDiscounts() {
        return orderDiscounts;
    }

    public void setOrderDiscounts(List<Discount> orderDiscounts) {
        this.orderDiscounts = orderDiscounts;
    }

    public List<Discount> getShippingDiscounts() {
        return shippingDiscounts;
    }

    public void setShippingDiscounts(List<Discount> shippingDiscounts) {
        this.shippingDiscounts = shippingDiscounts;
    }

    /**
     * This adds getDiscount() of every order-level discount and leaves shippingDiscounts out. For
     * example, discounts of 5.0 and 2.5 give 7.5, and an empty list gives 0.
     */
    public double getTotalOrderDiscount(){
        double totalDiscount = 0;
        for(int i = 0; i < orderDiscounts.size(); i++){
            totalDiscount = totalDiscount + orderDiscounts.get(i).getDiscount();
        }
        return totalDiscount;
    }

}
