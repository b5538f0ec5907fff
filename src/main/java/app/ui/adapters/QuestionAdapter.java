package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.orangebuddies.iPay.NL.R;

import java.util.ArrayList;

import app.account.ExtraInformationFragment;
import app.model.Group;

public class QuestionAdapter extends BaseAdapter {

    /**
     * This adapter is for extra information fragment
     * It shows a set of questions and registered user answers them.
     */
    private LayoutInflater inflater = null;
    Context context;
    private ArrayList<Group> questions;

    public QuestionAdapter(Context context, ArrayList<Group> questions){
        this.questions = questions;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.lazyadapter_extrainfo, null);
        }
        final TextView questionTxt = (TextView) convertView.findViewById(R.id.question);
        final Spinner options = (Spinner) convertView.findViewById(R.id.options);

        final Group group = questions.get(position);

        // A new spinner adapter is made on each bind, because a recycled row may have shown
        // another question.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.spinner_textview, group.items);
        options.setAdapter(adapter);

        // set selection to whatever the user answered
        if(group.items.size() > group.getAnswerIndex()) {
            // An answer index past the end falls back to the last option, e.g. 3 options with
            // index 5 selects option 2.
            options.setSelection(group.getAnswerIndex());
        }
        else{
            options.setSelection(group.items.size()-1);
        }

        questionTxt.setText(group.name);
        options.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int itemPosition, long id) {
                // This equals itemPosition != group.getAnswerIndex(). Only a change from the stored
                // answer is recorded, so the callback fired by setSelection above is ignored when
                // it matches.
                if (itemPosition > group.getAnswerIndex() || itemPosition < group.getAnswerIndex()) {
                    // ArrayAdapter ids equal positions, so this is the question's row index.
                    // ExtraInformationFragment.answers must already hold an entry for every
                    // question, or set() throws.
                    int answerIndex = (int) options.getItemIdAtPosition(position);
                    String userResponse = (String) options.getItemAtPosition(itemPosition);
                    ExtraInformationFragment.answers.set(answerIndex, userResponse + "");
                    // The choice is stored so a rebind restores it and the same selection is not
                    // written again.
                    group.setAnswerIndex(itemPosition);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return convertView;
    }

}
