/*
 * Shows the user's unique code as text and as a QR image as wide as the screen. The code is read
 * from stored preferences. If it is empty and the device is online, it is fetched from the server,
 * stored and then rendered; if offline, a toast reports it. GenerateCodeInBackgroundTask draws the
 * QR bitmap off the main thread and reads the code from preferences again rather than from the
 * field, so the server's code must be stored before the task starts. One progress bar is shown
 * while fetching or drawing and hidden when each ends.
 */
package in.velbeno.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import in.velbeno.HomeActivity;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UniqueCodeFragment extends Fragment {
    /**
     * Fallback title, used by restoreActionbar only when the fragment has no arguments.
     */
    private static String frgtitle="";
    private Context context;
    TextView uniccodetv;
    ImageView qrcode;
    private ProgressBar progressBar;
    ProgressBar progress_bar;
    private String code;
    /**
     * Screen width in pixels, set in init and passed as the QR size; it is 0 until init runs.
     */
    int width=0;
    public UniqueCodeFragment() {
        // Required empty public constructor
    }
    /**
     * The title is kept in the fragment arguments, so each instance keeps its own title and it
     * survives recreation.
     */
    public static UniqueCodeFragment newInstance(String title) {
        UniqueCodeFragment fragment = new UniqueCodeFragment();
        frgtitle=title;
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unique_code, container, false);
        init(view);
        restoreActionbar();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;


    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
    /**
     * Precondition: the host is an AppCompatActivity with a support action bar and a HomeActivity.
     * This runs directly from onCreateView with no try block around it.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(getArguments() != null ? getArguments().getString("title", frgtitle) : frgtitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }
    private void init(View view) {
        progress_bar = view.findViewById(R.id.progress_bar);
        uniccodetv=view.findViewById(R.id.uniccodetv);
        qrcode=view.findViewById(R.id.qrcode);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The QR size is the full display width, e.g. 1080 on a screen 1080 pixels wide.
        width = displaymetrics.widthPixels;
        code= AppPreferences.getUniqueCode(context);
        // Only an empty stored code causes a network request; a stored code is shown at once and
        // only the image is generated.
        if(code.equalsIgnoreCase("")){
            if (AppUtils.isConnectingToInternet(getActivity()))
                MyUnicacode();
            else
            {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        } else
        {
            uniccodetv.setText(code);
            new GenerateCodeInBackgroundTask().execute();
        }
    }
    /**
     * Sends the URL-encoded userid to the unique-code endpoint. On a true Status, the code is
     * saved to preferences before the task starts, because the task reads it from there; on false,
     * the server's Message is shown as a toast. Payload and Message are read before Status, so a
     * reply missing either throws and neither branch runs. The finally block hides the progress
     * bar in every case, though a started task shows it again.
     */
    private void MyUnicacode() {
        progress_bar.setVisibility(View.VISIBLE);
        String result = "";
        try {
            result = result + "userid" + "=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(result);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject jsonpayload = jsonObject.getJSONObject("Payload");
                    String msg = jsonObject.getString("Message");
                    boolean status = jsonObject.getBoolean("Status");
                    if(status)
                    {
                        String unni_code= jsonpayload.getString("unica_code");
                        AppPreferences.setUniqueCode(context,unni_code);
                        code= AppPreferences.getUniqueCode(context);
                        uniccodetv.setText(unni_code);
                        new GenerateCodeInBackgroundTask().execute();
                    }
                    else
                    {
                        AppUtils.toast(getActivity(),msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    progress_bar.setVisibility(View.GONE);
                }
            }
        });
        serverConnector.execute(AppUtils.Student_Unica_Code);
    }
    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs off it. A null
     * bitmap leaves the image view unchanged, and the finally block still hides the progress bar.
     */
    private class GenerateCodeInBackgroundTask extends AsyncTask<Void,Void,Bitmap> {
        @Override
        protected void onPreExecute() {
            progress_bar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Bitmap doInBackground(Void... v){
            // Uses the stored code and the width measured in init.
            Bitmap image= AppUtils.generateQRCode(AppPreferences.getUniqueCode(context),width);
            return image;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            try {
                if(bitmap!=null)
                {
                    qrcode.setImageBitmap(bitmap);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            finally {
                if(progress_bar!=null)
                {
                    progress_bar.setVisibility(View.GONE);
                }
            }
        }
    }
}
