/*
 * Holds one lazily built instance of each app service, plus the shared HTTP client factory, in
 * static fields. Static synchronized getters build each object on first call and return that same
 * object afterwards. init creates the client factory with a private on-disk cache, then calls
 * every service getter except the wish list one. Static synchronized methods and init's block all
 * lock ServiceFactory.class, so two threads cannot build two copies of one service or of the
 * client factory. The cache is attached only if init runs before anything calls
 * getHttpClientFactory, because that getter otherwise installs a factory without one and init then
 * keeps it.
 */
package com.vf.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.vf.app.account.service.AuthService;
import com.vf.app.account.service.AuthServiceImpl;
import com.vf.app.account.service.AuthStorage;
import com.vf.app.account.service.AuthStorageImplApi18;
import com.vf.app.account.service.AuthStorageImplApiBelow18;
import com.vf.app.analytics.AnalyticsService;
import com.vf.app.analytics.AnalyticsServiceImpl;
import com.vf.app.basket.services.BasketServices;
import com.vf.app.basket.services.BasketServicesImpl;
import com.vf.app.categories.services.CategoryServices;
import com.vf.app.categories.services.CategoryServicesImpl;
import com.vf.app.checkout.CheckoutUrlProvider;
import com.vf.app.checkout.CheckoutUrlProviderImpl;
import com.vf.app.cms.services.CmsAppContentService;
import com.vf.app.cms.services.CmsAppContentServiceImpl;
import com.vf.app.cms.services.CmsBannerService;
import com.vf.app.cms.services.CmsBannerServiceImpl;
import com.vf.app.connector.AppCustomerHttpClientFactory;
import com.vf.app.connector.CustomerHttpClientFactory;
import com.vf.app.encryption.EncryptionService;
import com.vf.app.encryption.EncryptionServiceImpl;
import com.vf.app.i18n.LocalisationService;
import com.vf.app.i18n.LocalisationServiceImpl;
import com.vf.app.images.service.ImageService;
import com.vf.app.images.service.ImageServiceImpl;
import com.vf.app.loyalty.service.LoyaltyService;
import com.vf.app.loyalty.service.LoyaltyServiceImpl;
import com.vf.app.notification.NotificationService;
import com.vf.app.notification.NotificationServiceImpl;
import com.vf.app.order.service.OrderService;
import com.vf.app.order.service.OrderServiceImpl;
import com.vf.app.productdetails.services.ProductDetailServices;
import com.vf.app.productdetails.services.ProductDetailServicesImpl;
import com.vf.app.productsearch.services.ProductServices;
import com.vf.app.productsearch.services.ProductServicesImpl;
import com.vf.app.productset.services.ProductSetServices;
import com.vf.app.productset.services.ProductSetServicesImpl;
import com.vf.app.search.services.SearchService;
import com.vf.app.search.services.SearchServiceImpl;
import com.vf.app.stores.services.StoreServices;
import com.vf.app.stores.services.StoreServicesImpl;
import com.vf.app.web.services.CookieService;
import com.vf.app.web.services.CookieServiceImpl;
import com.vf.app.wishlist.services.WishListService;
import com.vf.app.wishlist.services.WishListServiceImpl;

import okhttp3.Cache;

public class ServiceFactory {

    /**
     * Created eagerly at class load and carries no state of its own, since every service lives in
     * a static field and every getter is static; getInstance only gives callers an object to call
     * them through.
     */
    private static ServiceFactory instance = new ServiceFactory();
    /**
     * Each of these fields stays null until its getter first runs and is never set back to null
     * here, so the first object built serves the whole process.
     */
    private static CmsBannerService cmsBannerService;
    private static CmsAppContentService cmsAppContentService;
    private static ImageService imageService;
    private static ProductServices productService;
    private static CategoryServices categoryService;
    private static AuthService authService;
    private static AuthStorage authStorage;
    /**
     * On devices below API 18 this stays null for the life of the process; see
     * getEncryptionService.
     */
    private static EncryptionService encryptionService;
    private static CookieService cookieService;
    private static LocalisationService localisationService;
    private static BasketServices basketService;
    private static StoreServices storeService;
    private static OrderService orderService;
    private static LoyaltyService loyaltyService;
    private static ProductDetailServices productDetailService;
    private static AnalyticsService analyticsService;
    private static ProductSetServices productSetService;
    private static NotificationService notificationService;
    private static SearchService searchService;
    private static CheckoutUrlProvider checkoutUrlProvider;

    /**
     * Protected rather than private, so subclasses and classes in this package can read or replace
     * it; the code here assigns it only while it is null.
     */
    protected static CustomerHttpClientFactory httpClientFactory;

    /**
     * Protected so a subclass can exist while other callers go through getInstance; nothing runs
     * here because all state is static.
     */
    protected ServiceFactory(){
        //intentionally left blank
    }

    /**
     * StartActivity calls this for every intent it handles, on creation and on new intents. Repeat
     * calls do not rebuild services, because each getter constructs only while its field is null.
     * The cache directory is private to the app, with a size of 5 * 1024 * 1024 = 5,242,880 bytes;
     * it is set on the client factory when this call is the one that creates it.
     */
    public static void init(Activity context) {
        // OkHttp cache, given to the factory whose client the services use
        synchronized (ServiceFactory.class) {
            // The check sits under the same lock as getHttpClientFactory, so a concurrent call
            // cannot slip in a second factory between the test and the assignment; if a factory
            // already exists, this cache directory is not used.
            if (httpClientFactory == null) {
                httpClientFactory = new AppCustomerHttpClientFactory(
                        new Cache(context.getDir("service_api_cache", Context.MODE_PRIVATE), 5 * 1024 * 1024));
            }
        }

        // Just lazy load all services here..
        ServiceFactory.getInstance().getImageService();
        ServiceFactory.getInstance().getCmsBannerService();
        ServiceFactory.getInstance().getCmsAppContentService();
        ServiceFactory.getInstance().getProductService();
        ServiceFactory.getInstance().getProductSetService();
        ServiceFactory.getInstance().getProductDetailService();
        ServiceFactory.getInstance().getCategoryService();
        ServiceFactory.getInstance().getAuthService();
        ServiceFactory.getInstance().getAuthStorage();
        ServiceFactory.getInstance().getEncryptionService();
        ServiceFactory.getInstance().getCookieService();
        ServiceFactory.getInstance().getLocalisationService();
        ServiceFactory.getInstance().getBasketService();
        ServiceFactory.getInstance().getStoreService();
        ServiceFactory.getInstance().getLoyaltyService();
        ServiceFactory.getInstance().getOrderService();
        ServiceFactory.getInstance().getAnalyticsService();
        ServiceFactory.getInstance().getNotificationService();
        ServiceFactory.getInstance().getSearchService();
        // getWishListService is not called here, so the wish list service is first built whenever
        // some caller asks for it.
        ServiceFactory.getInstance().getCheckoutUrlProvider();
    }

    /**
     * Synchronized even though instance never changes after class initialisation, so this call
     * also waits on the lock every other getter holds.
     */
    public synchronized static ServiceFactory getInstance() {
        return instance;
    }

    /**
     * Fallback path that uses the no-argument constructor without the cache init supplies;
     * whichever of the two paths runs first decides which factory the process keeps.
     */
    public synchronized static CustomerHttpClientFactory getHttpClientFactory() {
        if (httpClientFactory == null) {
            httpClientFactory = new AppCustomerHttpClientFactory();
        }
        return httpClientFactory;
    }

    /**
     * Each getter below follows this pattern: test for null and construct while holding the class
     * lock. For example, if two threads call at once, the second waits, finds the field set and
     * returns the first thread's object.
     */
    public synchronized static ImageService getImageService() {
        if (imageService == null) {
            imageService = new ImageServiceImpl();
        }
        return imageService;
    }

    public synchronized static CmsBannerService getCmsBannerService() {
        if (cmsBannerService == null) {
            cmsBannerService = new CmsBannerServiceImpl();
        }
        return cmsBannerService;
    }

    public synchronized static CmsAppContentService getCmsAppContentService() {
        if (cmsAppContentService == null) {
            cmsAppContentService = new CmsAppContentServiceImpl();
        }
        return cmsAppContentService;
    }

    public synchronized static ProductServices getProductService() {
        if (productService == null) {
            productService = new ProductServicesImpl();
        }
        return productService;
    }

    public synchronized static ProductSetServices getProductSetService() {
        if (productSetService == null) {
            productSetService = new ProductSetServicesImpl();
        }
        return productSetService;
    }

    public synchronized static ProductDetailServices getProductDetailService() {
        if (productDetailService == null) {
            productDetailService = new ProductDetailServicesImpl();
        }
        return productDetailService;
    }

    public synchronized static CategoryServices getCategoryService() {
        if (categoryService == null) {
            categoryService = new CategoryServicesImpl();
        }
        return categoryService;
    }

    public synchronized static AuthService getAuthService() {
        if (authService == null) {
            authService = new AuthServiceImpl();
        }
        return authService;
    }

    public synchronized static AuthStorage getAuthStorage() {
        if (authStorage == null) {
            // JELLY_BEAN_MR2 is API level 18. The implementation is picked once from the running
            // device and then kept, so one process always uses the same storage variant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                authStorage = new AuthStorageImplApi18();
            } else {
                authStorage = new AuthStorageImplApiBelow18();
            }
        }
        return authStorage;
    }

    public synchronized static EncryptionService getEncryptionService() {
        // On API 18 and above the service is built once. Below that level the condition always
        // fails, the field stays null and every call returns null, so callers must handle a null
        // service there; on an API 17 device, for example, each call returns null.
        if (encryptionService == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            encryptionService = new EncryptionServiceImpl();
        }
        return encryptionService;
    }

    public synchronized static CookieService getCookieService() {
        if (cookieService == null) {
            cookieService = new CookieServiceImpl();
        }
        return cookieService;
    }

    public synchronized static LocalisationService getLocalisationService() {
        if (localisationService == null) {
            localisationService = new LocalisationServiceImpl();
        }
        return localisationService;
    }

    public synchronized static BasketServices getBasketService() {
        if (basketService == null) {
            basketService = new BasketServicesImpl();
        }
        return basketService;
    }

    public synchronized static StoreServices getStoreService() {
        if (storeService == null) {
            storeService = new StoreServicesImpl();
        }
        return storeService;
    }

    public synchronized static LoyaltyService getLoyaltyService() {
        if (loyaltyService == null) {
            loyaltyService = new LoyaltyServiceImpl();
        }
        return loyaltyService;
    }

    public synchronized static OrderService getOrderService() {
        if (orderService == null) {
            orderService = new OrderServiceImpl();
        }
        return orderService;
    }

    public synchronized static AnalyticsService getAnalyticsService() {
        if (analyticsService == null) {
            analyticsService = new AnalyticsServiceImpl();
        }
        return analyticsService;
    }

    public synchronized static WishListService getWishListService() {
        if (wishListService == null) {
            wishListService = new WishListServiceImpl();
        }
        return wishListService;
    }

    /**
     * Declared below its getter; a static field's position in the class does not matter to the
     * methods that use it, and it starts null like the others.
     */
    private static WishListService wishListService;

    public synchronized static NotificationService getNotificationService() {
        if (notificationService == null) {
            notificationService = new NotificationServiceImpl();
        }
        return notificationService;
    }

    public synchronized static SearchService getSearchService() {
        if (searchService == null) {
            searchService = new SearchServiceImpl();
        }
        return searchService;
    }

    public synchronized static CheckoutUrlProvider getCheckoutUrlProvider() {
        if (checkoutUrlProvider == null) {
            checkoutUrlProvider = new CheckoutUrlProviderImpl();
        }
        return checkoutUrlProvider;
    }
}
