/*
 * Shows one store's details: address, phone, distance and description right away, then today's
 * open/closed state, the weekly schedule, events and employees once a background loader returns
 * the full Store. Images for the shop, events, staff and employees are requested through the
 * inherited image loader callback, and each loader bundle carries a layout type, a target view id
 * and a row index. setImageLoaderResult uses that bundle data to find where each image goes.
 * Loader IDs are kept apart by fixed bases: 20 for the store, 22 for the shop image, 450 upward
 * for events, 500 upward for employees and 600 for the staff picture.
 */
package com.vf.app.store;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.models.LayoutType;
import com.vf.app.parser.ParseUtils;
import com.vf.app.stores.ShowRouteActivity;
import com.vf.app.stores.StoreDetailLoader;
import com.vf.app.stores.SuperStoreDetailFragment;
import com.vf.app.stores.models.Employee;
import com.vf.app.stores.models.Event;
import com.vf.app.stores.models.OpeningHours;
import com.vf.app.stores.models.Store;
import com.vf.app.views.AppSeekBar;
import com.vf.app.views.SpinnerImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class StoreDetailFragment extends SuperStoreDetailFragment {

    /**
     * Argument keys: the Store itself and the start coordinates later handed to ShowRouteActivity
     * for the route.
     */
    private static final String STOREKEY = "storekey";
    private static final String LATITUDE = "latitudeFrom";
    private static final String LONGITUDE = "longitudeFrom";

    /**
     * Loads the full store (id 20) from the Store saved in the arguments and fills the schedule,
     * event and employee sections when it arrives.
     */
    private final LoaderManager.LoaderCallbacks<Store> getStoreDetailLoader = new LoaderManager.LoaderCallbacks<Store>() {
        @Override
        public Loader<Store> onCreateLoader(int id, Bundle args) {
            // getView() is still null while onCreateView runs, so when the loader is created from
            // there the central spinner is not shown.
            View loaderView = getView();
            if (loaderView != null)
                loaderView.findViewById(R.id.image_loader_central).setVisibility(View.VISIBLE);
            return new StoreDetailLoader(getActivity(), (Store) getArguments().getSerializable(STOREKEY));
        }

        @Override
        public void onLoadFinished(Loader<Store> loader, final Store store) {
            // Relies on the loaded Store having non-null hour, event and employee lists, because
            // each section iterates its list directly.
            showOpenToday(store.getStoreHours());
            showOpeningHours(store.getStoreHours());
            showEvents(store.getEvents());
            showEmployees(store);
        }

        @Override
        public void onLoaderReset(Loader<Store> loader) {}
    };

    /**
     * Writes today's opening and closing times and, if the current time falls between them, shows
     * the progress bar; otherwise it shows the closed text.
     */
    private void showOpenToday(final List<OpeningHours> storeHours) {
        OpeningHours todayOpeningHours = getToDayOpeningHours(storeHours);
        if (todayOpeningHours != null) {
            String openText = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.open, "");
            String closedText = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.closed, "");

            ((TextView)getView().findViewById(R.id.time_open)).setText(openText + '\n' + todayOpeningHours.getStart());
            ((TextView)getView().findViewById(R.id.time_closed)).setText(closedText+ '\n' + todayOpeningHours.getEnd());

            // Both bounds are turned into absolute milliseconds for today, so they can be compared
            // with the current instant.
            long timeOpenFromInLong = extractLongFromTimeString(todayOpeningHours.getStart());
            long timeOpenTillInLong = extractLongFromTimeString(todayOpeningHours.getEnd());

            long now = Calendar.getInstance(TimeZone.getTimeZone("Europe/Amsterdam"), Locale.getDefault()).getTimeInMillis();
            TextView openClosed = (TextView)getView().findViewById(R.id.open_closed);
            // Strict comparisons, so the exact opening or closing millisecond counts as closed.
            if (now > timeOpenFromInLong && now < timeOpenTillInLong) {
                openClosed.setVisibility(View.GONE);
                getView().findViewById(R.id.store_open_bar).setVisibility(View.VISIBLE);
                moveTimeSlider(timeOpenFromInLong, timeOpenTillInLong, now);
            } else {
                getView().findViewById(R.id.store_open_bar).setVisibility(View.GONE);
                openClosed.setVisibility(View.VISIBLE);
                openClosed.setText(getString(R.string.store_closed));
            }
        } else {
            // With no schedule entry for today only the bar is hidden; the open/closed text is
            // left as it is.
            getView().findViewById(R.id.store_open_bar).setVisibility(View.GONE);
        }
    }

    /**
     * Maps the elapsed share of the opening period onto a 0..100 seek bar used as a read-only
     * indicator.
     */
    private void moveTimeSlider(long timeOpenFromInLong, long timeOpenTillInLong, long now) {
        int sliderMax = 100;
        final AppSeekBar seekbar = (AppSeekBar) getView().findViewById(R.id.time_indicator);
        seekbar.setMax(sliderMax);
        // Only 90 of the 100 steps are used, e.g. open 09:00 to 18:00 and now 13:30 gives 4.5 / 9
        // * 90 = 45.
        float barWidth = sliderMax * 1.0f - 10; // keep a margin at the end of the bar
        float shift = ((now - timeOpenFromInLong) * 1.0f) * barWidth / (timeOpenTillInLong - timeOpenFromInLong);
        seekbar.setProgress(Math.round(shift));

        final TextView nowView = (TextView)getView().findViewById(R.id.now);
        // Positions the "now" label 100 ms later on the current thread's looper rather than right
        // away.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekbar.setThumbTextPosition(nowView);
            }
        }, 100);

        // Returning true consumes every touch, so the user cannot drag the thumb.
        seekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Converts an "HH:mm" string to epoch millis for that time today in the Europe/Amsterdam zone,
     * starting from that day's midnight.
     */
    private long extractLongFromTimeString(String timeString) {
        Calendar timeHelper = Calendar.getInstance(TimeZone.getTimeZone("Europe/Amsterdam"), Locale.getDefault());
        timeHelper.set(Calendar.HOUR, 0);
        timeHelper.set(Calendar.MINUTE, 0);
        timeHelper.set(Calendar.SECOND, 0);
        timeHelper.set(Calendar.HOUR_OF_DAY, 0);
        long time = timeHelper.getTimeInMillis();
        // Only five-character strings with a colon at index 2 are parsed, e.g. "09:30" adds 9 * 3
        // 600 000 + 30 * 60 000 = 34 200 000 ms; any other form yields midnight.
        if (timeString.length() > 4 && timeString.length() < 6 && timeString.charAt(2) == ':') {
            time += Integer.parseInt(timeString.substring(0, 2)) * 3600 * 1000;
            time += Integer.parseInt(timeString.substring(3)) * 60 * 1000;
        }
        return time;
    }

    /**
     * Finds the entry whose day number matches today, or null if none matches.
     */
    private OpeningHours getToDayOpeningHours(final List<OpeningHours> hours) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Going back one day turns Calendar's Sunday=1 numbering into Monday=1: on a Monday
        // yesterday is Sunday (1), and on a Sunday yesterday is Saturday (7).
        calendar.add(Calendar.DAY_OF_WEEK, -1);
        int todayNumber = calendar.get(Calendar.DAY_OF_WEEK);
        for (int teller = 0; teller < hours.size(); teller++) {
            OpeningHours openingHours = hours.get(teller);
            if (openingHours.getDay() == todayNumber) {
                return openingHours;
            }
        }
        return null;
    }

    public void showOpeningHours(final List<OpeningHours> storeHours) {
        ViewGroup store_days_open = (ViewGroup) getView().findViewById(R.id.store_days_open);
        store_days_open.removeAllViews();

        // Starts at this week's Monday so that k = 1..7 lines up with Monday..Sunday and with the
        // day numbers used in getToDayOpeningHours.
        Calendar cal = scrollCalendarBackToMonday();
        for (int k = 1; k < 8; k++) {
            String day = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            showDayScheduleInfo(storeHours, store_days_open, cal, k, day);
            cal.add(Calendar.DAY_OF_WEEK, 1);
        }
    }

    /**
     * Adds at most one row for day k: the first matching entry wins, and a day without an entry
     * gets no row.
     */
    private void showDayScheduleInfo(final List<OpeningHours> storeHours, ViewGroup store_days_open, Calendar cal, int k, String day) {
        for (int teller = 0; teller < storeHours.size(); teller++) {
            OpeningHours openingHours = storeHours.get(teller);
            if (openingHours.getDay() == k) {
                View daysOpenRow = LayoutInflater.from(getActivity()).inflate(R.layout.view_openinghours, null, false);
                ((TextView) daysOpenRow.findViewById(R.id.day_open)).setText(day);
                ((TextView) daysOpenRow.findViewById(R.id.starttime)).setText(openingHours.getStart());
                ((TextView) daysOpenRow.findViewById(R.id.endtime)).setText(openingHours.getEnd());
                ((TextView) daysOpenRow.findViewById(R.id.extrainfo)).setText(openingHours.getExtraInfo());
                store_days_open.addView(daysOpenRow);
                break;
            }
        }
    }

    /**
     * Steps back one day at a time until the English day name is Monday, at most six steps, e.g.
     * Thursday goes back three days; on a Monday today is returned.
     */
    @NonNull
    private Calendar scrollCalendarBackToMonday() {
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            // English names are used for the test so that it works in any device locale; the rows
            // still use the default locale.
            String dayOfWeekLong = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
            if (dayOfWeekLong.equals("Monday")) {
                break;
            } else {
                cal.add(Calendar.DAY_OF_WEEK, -1);
            }
        }
        return cal;
    }


    /**
     * Rebuilds the events list and hides its header when there are no events.
     */
    private void showEvents(final List<Event> events) {
        final ViewGroup store_events = (ViewGroup) getView().findViewById(R.id.store_events);
        store_events.removeAllViews();
        // Each event gets its own image loader id counting up from 450, and restartLoader replaces
        // any loader left under the same id by an earlier call.
        int loaderId = 450;
        if (events.size() == 0) {
            getView().findViewById(R.id.store_events_header).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.store_events_header).setVisibility(View.VISIBLE);
            for (int teller = 0; teller < events.size(); teller++) {
                Event event = events.get(teller);
                View eventView = LayoutInflater.from(getActivity()).inflate(R.layout.view_store_event, null, false);

                String eventName = event.getName();
                TextView eventNameText = (TextView)eventView.findViewById(R.id.store_event_name);
                eventNameText.setText(eventName);

                // The event's list position is passed as the page index, so setImageLoaderResult
                // can find this event's view among the children of store_events.
                getLoaderManager().restartLoader(loaderId++, createLoaderBundle(event.getLink(), R.id.store_event_image, "", "", null, teller, LayoutType.EVENT), imageLoaderCallback);

                // Only the first 11 characters of the date text are parsed; a shorter string
                // throws StringIndexOutOfBoundsException, which this catch does not handle. On a
                // ParseException the date is blanked and the time field keeps its layout default.
                try {
                    SimpleDateFormat eventDatumFormat = new SimpleDateFormat("yyyy-mm-dd");
                    Date dateWhen = eventDatumFormat.parse(event.getDateEvent().substring(0, 11));
                    SimpleDateFormat eventDatumShow = new SimpleDateFormat("dd-mm-yy");
                    String when = eventDatumShow.format(dateWhen);

                    String time = String.format("%s - %s", event.getStart(), event.getEnd());

                    ((TextView) eventView.findViewById(R.id.store_event_date)).setText(when);
                    ((TextView) eventView.findViewById(R.id.store_event_time)).setText(time);
                } catch (ParseException e) {
                    ((TextView) eventView.findViewById(R.id.store_event_date)).setText("");
                }
                ((TextView) eventView.findViewById(R.id.store_event_description)).setText(event.getDescription());
                // Views are added in list order, so the child index matches the page index sent
                // with the image request.
                store_events.addView(eventView);
             }
        }
    }

    /**
     * Factory that stores the Store and the start coordinates in the arguments, so they survive
     * fragment re-creation.
     */
    public static StoreDetailFragment newInstance(Store storeKey, double latitude, double longitude) {
        StoreDetailFragment fragment = new StoreDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(STOREKEY, storeKey);
        args.putDouble(LATITUDE, latitude);
        args.putDouble(LONGITUDE, longitude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Address and shop image come from the Store in the arguments; the other sections wait for
        // loader 20.
        View v = inflater.inflate(R.layout.fragment_store_details, null, false);
        final Store store = (Store) getArguments().getSerializable(STOREKEY);

        getLoaderManager().restartLoader(20, getArguments(), getStoreDetailLoader);

        getShopImage(store);

        showStoreAdress(v, store);

        return v;
    }

    /**
     * Fills the address block from the Store passed in and wires the route button.
     */
    private void showStoreAdress(View v, final Store store) {
        ((TextView) v.findViewById(R.id.city)).setText(store.getCity());
        ((TextView) v.findViewById(R.id.address)).setText(store.getAddress1() + " " + store.getAddress2() + "," + store.getPostalCode());

        String telFormat = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.storelocator_tel, "");
        ((TextView) v.findViewById(R.id.phone)).setText(String.format(telFormat, store.getPhone()));

        String distanceFormat = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.storelocator_distance, "");
        // The distance and its unit are joined with a space before being put into the localised
        // format.
        String distance = store.getDistance() + " " + store.getDistanceUnit();
        ((TextView) v.findViewById(R.id.distance)).setText(String.format(distanceFormat, distance));

        ((TextView) v.findViewById(R.id.store_info)).setText(ParseUtils.stripHTML(store.getStoreDescription()));


        // The route uses the start coordinates given to newInstance, read from the arguments when
        // the button is tapped.
        v.findViewById(R.id.route_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ShowRouteActivity.createIntent(getActivity(), store, getArguments().getDouble(LATITUDE), getArguments().getDouble(LONGITUDE));
                StoreDetailFragment.this.startActivity(intent);
            }
        });

    }

    public void getShopImage(final Store store) {
        // Uses fixed loader id 22, so calling this again replaces the earlier shop image request.
        getLoaderManager().restartLoader(22, createLoaderBundle(store.getImage(), R.id.shop_image, "", "", null, 0, LayoutType.SHOP), imageLoaderCallback);
    }

    /**
     * Places a loaded image by its layout type: employee and event images go into a child of their
     * container picked by page index and target id, staff goes to staff_image, and everything else
     * goes to shop_image.
     */
    @Override
    protected void setImageLoaderResult(ImageResponseHolder image) {
        if (LayoutType.EMPLOYEE.equals(image.getPageGroup())) {
            final ViewGroup store_employees = (ViewGroup) getView().findViewById(R.id.store_employees);
            // For employees the page index is the row number and the target id is one of the three
            // slot ids in that row.
            LinearLayout employeeRow = (LinearLayout) store_employees.getChildAt(image.getPageIndex());
            ((SpinnerImageView)employeeRow.findViewById(image.getTargetId())).setData(image, null);
            // Measures the container again after the image is set.
            store_employees.measure(0,0);
        } else if (LayoutType.EVENT.equals(image.getPageGroup())) {
            final ViewGroup store_events = (ViewGroup) getView().findViewById(R.id.store_events);
            LinearLayout event = (LinearLayout) store_events.getChildAt(image.getPageIndex());
            ((SpinnerImageView) event.findViewById(image.getTargetId())).setData(image, null);
            store_events.measure(0,0);
        }  else if (LayoutType.STAFF.equals(image.getPageGroup())) {
            ((SpinnerImageView)getView().findViewById(R.id.staff_image)).setData(image, null);
        } else {
            ((SpinnerImageView)getView().findViewById(R.id.shop_image)).setData(image, null);
        }
    }

    /**
     * Shows the staff picture when a non-empty link exists, then lays employees out three to a
     * row.
     */
    private void showEmployees(final Store store) {
        // INVISIBLE rather than GONE keeps the space of the staff section in the layout when there
        // is no picture.
        if (store.getStaffImage() != null && !store.getStaffImage().equals("")) {
            getView().findViewById(R.id.storedetail_staff).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.staff_image).setVisibility(View.VISIBLE);
            getLoaderManager().restartLoader(600, createLoaderBundle(store.getStaffImage(), R.id.staff_image, "", "", null, 0, LayoutType.STAFF), imageLoaderCallback);
        } else {
            getView().findViewById(R.id.storedetail_staff).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.staff_image).setVisibility(View.INVISIBLE);
        }

        final List<Employee> employees = store.getEmployees();

        ViewGroup store_employees = (ViewGroup) getView().findViewById(R.id.store_employees);
        store_employees.removeAllViews();
        int row = 0;
        // Loader ids count up from 500, one for each employee, e.g. seven employees use ids 500 to
        // 506.
        int loaderId = 500;
        if (employees.size() > 0) {
            getView().findViewById(R.id.store_helpers).setVisibility(View.VISIBLE);
            int teller = 0;
            // teller2 picks the slot: ids[teller2] selects the image view, and after the increment
            // the tags "store_employee_name1".."3" match that same slot.
            final int[] ids = {R.id.store_employee_image1, R.id.store_employee_image2, R.id.store_employee_image3};
            while (teller < employees.size()) {
                int teller2 = 0;
                // Each pass of the outer loop builds one row; seven employees give rows 0, 1 and 2
                // holding 3, 3 and 1 people, and the unused slots of the last row keep their
                // layout defaults.
                View employeeRow = LayoutInflater.from(getActivity()).inflate(R.layout.view_store_employees, null, false);
                // fill up to three employees per row
                while (teller < employees.size() && teller2 < 3) {
                    Employee employee = employees.get(teller++);
                    // row is sent as the page index so that setImageLoaderResult can find this row
                    // again by child index in store_employees.
                    getLoaderManager().restartLoader(loaderId++, createLoaderBundle(employee.getLink(), ids[teller2++], "", "", null, row, LayoutType.EMPLOYEE), imageLoaderCallback);
                    ((TextView) employeeRow.findViewWithTag("store_employee_name" + (teller2))).setText(employee.getFirstName());
                    ((TextView) employeeRow.findViewWithTag("store_employee_title" + (teller2))).setText(employee.getFunction());
                }
                store_employees.addView(employeeRow);
                // row is incremented only after addView, so it always equals this row's child
                // index.
                row++;
            }
        } else {
            getView().findViewById(R.id.store_helpers).setVisibility(View.GONE);
        }
    }


}
