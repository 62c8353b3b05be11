package app.belnoVio.pathways_conductor.ACTIVITIES;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import app.belnoVio.pathways_conductor.R;

/**
 * Opened by ViewStudentData once the server has accepted every waiting hand-over. OK or back
 * returns to MainActivity.
 */
public class EnteredSuccessfully extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        Button btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The message screen shown; NotEnterSuccessfully shows the refusal instead.
     */
    protected int layout() {
        return R.layout.activity_entered_successfully;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
