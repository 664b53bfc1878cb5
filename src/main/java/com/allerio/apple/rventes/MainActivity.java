package com.allerio.apple.rventes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The signed-in user's home: shows DashboardFragment first; the options menu opens every screen.
 * The statics are set by LoginActivity and read everywhere as the signed-in user.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Null until LoginActivity sets them. With department null, reportFragment returns null and
     * the report entry stays hidden.
     */
    public static String user_id, name, department, active_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the shown fragment by itself. Replacing it
        // here would send the user back to the dashboard.
        if (savedInstanceState == null) {
            showFragment(DashboardFragment.newInstance());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /** The daily report form of the user's department; none for other departments (Admin). */
    private Fragment reportFragment() {
        // equalsIgnoreCase is called on the literal, so a null department falls through to null
        // without throwing.
        if ("Developer".equalsIgnoreCase(department)) {
            return DeveloperReport.newInstance();
        } else if ("Sales".equalsIgnoreCase(department)) {
            return SalesReport.newInstance();
        } else if ("Telecaller".equalsIgnoreCase(department)) {
            return TelecallerReport.newInstance();
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The entry is hidden whenever reportFragment gives null. That is what keeps nav_report
        // from replacing the container with a null fragment below. The check runs only when the
        // menu is built.
        menu.findItem(R.id.nav_report).setVisible(reportFragment() != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_dashboard:
                showFragment(DashboardFragment.newInstance());
                break;
            case R.id.nav_previous:
                showFragment(PrevoisDashboard.newInstance());
                // Only this entry and the day reports retitle the bar. Other entries keep whatever
                // title was last set.
                getSupportActionBar().setTitle(item.getTitle());
                break;
            case R.id.nav_not_met:
                showFragment(NotMet.newInstance());
                break;
            case R.id.nav_expense:
                showFragment(Expense.newInstance());
                break;
            case R.id.nav_report:
                showFragment(reportFragment());
                break;
            case R.id.nav_day_reports:
                SampleFragment sampleFragment = SampleFragment.newInstance();
                Bundle bundle = new Bundle();
                // Today's date in the device's time zone, as four-digit year, month and day joined
                // by dashes. Locale.US keeps the digits ASCII whatever the device language.
                bundle.putString("data", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
                sampleFragment.setArguments(bundle);
                showFragment(sampleFragment);
                getSupportActionBar().setTitle(item.getTitle());
                break;
            case R.id.nav_sales:
                startActivity(new Intent(this, Sales.class));
                break;
            case R.id.nav_telecaller:
                startActivity(new Intent(this, TeleCaller.class));
                break;
            case R.id.nav_work_orders:
                startActivity(new Intent(this, WorkOrders.class));
                break;
            case R.id.nav_schedules:
                startActivity(new Intent(this, Schedules.class));
                break;
            case R.id.nav_invoices:
                startActivity(new Intent(this, ViewInvoice.class));
                break;
            case R.id.nav_payments:
                startActivity(new Intent(this, Payment.class));
                break;
            case R.id.nav_trial:
                startActivity(new Intent(this, Trial.class));
                break;
            case R.id.nav_tracking:
                Intent intent = new Intent(this, Tracking.class);
                // Tracking gets the signed-in user's id and name from the statics, not anything
                // from the menu item.
                intent.putExtra("id", user_id);
                intent.putExtra("name", name);
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
