/*
 * Background loader that adds a quantity of one product to the basket held by BasketManager.
 * Before adding, getGuestBasket makes sure there is an auth token, logging on as guest when none
 * is stored, and a basket id, creating a basket when none exists; both are written back to
 * BasketManager. loadInBackground returns the service's updated identification, or null when
 * either step fails.
 */
package com.vf.app.basket;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.LoginResponse;
import com.vf.app.basket.models.BasketIdentification;

public class AddToBasketLoader extends AsyncTaskLoader<BasketIdentification> {
	private Context context;
	private String productId;
	private int quantity;
	
	public AddToBasketLoader(Context context, String productId, int quantity){
		super(context);
		this.context = context;
		this.productId = productId;
		this.quantity = quantity;
	}
	

	
    @Override
    protected void onStartLoading() {
        // A load starts here only when the content-changed flag is set; otherwise whoever runs the
        // loader has to call forceLoad.
        if (takeContentChanged())
            forceLoad();
    }
	@Override
	public BasketIdentification loadInBackground() {
		/* retrieve basket */
		BasketIdentification basketIdentification = null;
		if(getGuestBasket()){
			basketIdentification = ServiceFactory.getInstance().getBasketService().addToBasket(BasketManager.getInstance(this.context).getBasketIdentification(),this.productId,BasketManager.getInstance(this.context).getAuthorization(),this.quantity);
		}
		return basketIdentification;
	}
	private boolean getGuestBasket() {
		BasketIdentification basket = BasketManager.getInstance(this.context).getBasketIdentification();
		String authorization = BasketManager.getInstance(this.context).getAuthorization();
		if (authorization == null)	{
			// logon guest here
			
			LoginResponse guestResponse = ServiceFactory.getInstance().getAuthService().loginGuest(context);
			if(guestResponse != null){
				BasketManager.getInstance(this.context).setAuthorization(guestResponse.getAuthToken());
			}
			else{
				return false;
			}
		}
		
		// Basket creation uses the token set just above, so one load can both log on as guest and
		// create a new basket.
		if (basket.getBasketId() == null)	{
			basket = ServiceFactory.getInstance().getBasketService().createBasket(BasketManager.getInstance(this.context).getAuthorization());
			if ("".equals(basket.getBasketId()))	{
				return false;
			}
			BasketManager.getInstance(this.context).setBasketIdentification(basket);
		}
		return true;
	}
}
