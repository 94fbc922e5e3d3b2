package com.dorderen.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorderen.ConvertMorseCodeToTextActivity;
import com.dorderen.ConvertToMorseCodeActivity;
import com.dorderen.R;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.HelperManager;
import com.dorderen.helpers.SettingsManager;
import com.dorderen.models.MorseObject;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

//this adapter is for presenting saved list item
public class SavedListAdapter extends RecyclerView.Adapter<SavedListAdapter.SavedListViewHolder> {

    /**
     * Row for one saved MorseObject. Clicking the icon or the name opens it, and the two layouts
     * are public for code outside the holder.
     */
    public static class SavedListViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon; //icon...saved(in case of morse code) or text_saved(in case of text)
        AutofitTextView nameOfSavedListItem;

        public ConstraintLayout viewBackground,viewForeground; //viewBackground and viewForeground both
        //are parents so we can change view

        public SavedListViewHolder(View itemView) {
            super(itemView);

            ivIcon=(ImageView)itemView.findViewById(R.id.ivImageSavedListItem);
            nameOfSavedListItem=(AutofitTextView) itemView.findViewById(R.id.tvNameOfSavedItem);
            viewBackground=(ConstraintLayout)itemView.findViewById(R.id.view_background);
            viewForeground=(ConstraintLayout)itemView.findViewById(R.id.view_foreground);


        }
    }

    //"content" field of specific saved item is passed on when user clicks the item
    //item is in ArrayList<MorseObject> arrayListOfSavedItems
    private ArrayList<MorseObject> arrayListOfSavedItems; //contains all saved items


    private Context context; //context from fragment in which this is used
    private Activity activity; //we pass activity for this adapter so if user click on item we can navigate him to convert activity

    /**
     * The list passed in is kept as it is, not copied, so removeItem and addNewDataInList also
     * change the caller's list.
     */
    public SavedListAdapter(Context context,Activity activity, ArrayList<MorseObject> objectArrayList) {
        this.context=context;
        this.activity=activity;
        this.arrayListOfSavedItems=objectArrayList;
    }





    @NonNull
    @Override
    public SavedListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_list_item,parent,false);

        return new SavedListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SavedListViewHolder holder, int position) {

        // Final because the two click listeners below capture it. Each row opens the object that
        // was bound to it at bind time.
        final MorseObject morseObject=arrayListOfSavedItems.get(position);

        if(morseObject.getType().equals(Constants.CONTENT_IS_MORSE))
            holder.ivIcon.setImageResource(R.drawable.morse_code_saved); //if placed content is morse code...we set image morse code
        else
            holder.ivIcon.setImageResource(R.drawable.text_saved); //if placed content is text...we set image for text

        holder.nameOfSavedListItem.setText(morseObject.getName());

        holder.nameOfSavedListItem.setTextColor(SettingsManager.getInstance(activity.getApplicationContext()).getColor(Constants.SAVED_LIST_TEXT_COLOR_NAME)); //setting text color

        //setting icon on click for item
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnItem(morseObject);
            }
        });

        //setting text (name of item) on click for item
        holder.nameOfSavedListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickOnItem(morseObject);
            }
        });




    }

    /**
     * Icon and name share this handler. The object's type decides which screen opens, and both
     * screens get the saved content under the extra key "content", the only data passed.
     */
    private void clickOnItem(MorseObject morseObject){
        //we navigate user to activity to convert morse code to text or this activity to convert text to morse code based on item type
        //we check is it morse code or text
        if(!HelperManager.isCrazyTesterClickDetected()){ //we check is user is crazy user and clicking on button multiple times and if it is than we do nothing

            if(morseObject.getType().equals(Constants.CONTENT_IS_MORSE)){
                //if morse code is saved we navigate to convert to morse code activity
                Intent intent = new Intent(context, ConvertToMorseCodeActivity.class); //calling convert to morse activity

                intent.putExtra("content",morseObject.getContent()); //putting to intent the content so the activity can show it

                activity.startActivity(intent);
            }
            else{ //else if text is saved we navigate to convert morse code to text activity
                Intent intent=new Intent(context, ConvertMorseCodeToTextActivity.class); //calling morse code to text activity

                intent.putExtra("content",morseObject.getContent()); //putting to intent the content so the activity can show it
                activity.startActivity(intent); //starting morse code to text activity
            }

        }
    }

    @Override
    public int getItemCount() {
        return arrayListOfSavedItems.size();
    }

    /**
     * position must be a valid index. notifyItemRemoved lets the list animate just this row away
     * instead of redrawing every row.
     */
    public void removeItem(int position) {
        arrayListOfSavedItems.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Returns the live list, not a copy, so changes made through it skip the notify calls.
     */
    public ArrayList<MorseObject> getArrayListOfSavedItems(){
        return arrayListOfSavedItems;
    }


    //this method adding new data
    public void addNewDataInList(ArrayList<MorseObject> arrayListOfSavedItems){

        // Clears the list held so far, which may be the one given to the constructor, then holds
        // the new list by reference.
        this.arrayListOfSavedItems.clear();
        this.arrayListOfSavedItems=arrayListOfSavedItems;

        notifyDataSetChanged();
    }
}
