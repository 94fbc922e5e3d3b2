package com.dorderen.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorderen.R;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.SettingsManager;

import java.util.ArrayList;

//this adapter is adapter for every single item in alphabet
public class CodeItemsInAlphabetAdapter extends RecyclerView.Adapter<CodeItemsInAlphabetAdapter.CodeItemsInAlphabetViewHolder> {

    /**
     * Holds one symbol cell. Each cell is a single coloured ImageView whose size encodes a dot, a
     * dash or a gap.
     */
    public static class CodeItemsInAlphabetViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView; //first , second and third dot or dash

        public CodeItemsInAlphabetViewHolder(View itemView) {
            super(itemView);
            imageView=(ImageView)itemView.findViewById(R.id.ivMorseCodeItemImage);
        }
    }

    //arrayListOfCodes - contains dots,dashes and spaces
    private ArrayList<String> arrayListOfCodes=new ArrayList<>();
    private Context context; //context from fragment in which this is used

    //width and height of a dot image (and height of a dash image)
    private int sizeOfImageView;
    /**
     * Dash length in dot units. With a 25 px dot a dash is 100 px here and 50 px for the American
     * version.
     */
    private int dashWidthContinentalAndInternational=4; //we multiply sizeOfDot and we get value for dash for continental and internation morse code
    private int dashWidthAmerican=2; //for american we multiply with 2
    private int morseCodeVersion;


    //sizeOfImageView - image view width is sizeOfImageView * 1
    //sizeOfImageView - image view height is sizeOfImageView * 1
    public CodeItemsInAlphabetAdapter(Context context,String morseCode,int sizeOfImageView,int morseCodeVersion) {
        this.context=context;
        this.sizeOfImageView=sizeOfImageView;
        this.morseCodeVersion=morseCodeVersion;

        //adding space between code dots and dashes
        for(int i=0;i<morseCode.length();i++){
            arrayListOfCodes.add(String.valueOf(morseCode.charAt(i)));
            arrayListOfCodes.add(" ");
        }
        // morseCode must not be empty. With no characters the list is empty, and removing index -1
        // throws.
        arrayListOfCodes.remove(arrayListOfCodes.size()-1); //deleting last space

    }


    @NonNull
    @Override
    public CodeItemsInAlphabetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.morse_code_item_image,parent,false);

        return new CodeItemsInAlphabetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CodeItemsInAlphabetViewHolder holder, int position) {
        //here we set every item view(dot or dash)


        holder.imageView.setVisibility(View.VISIBLE);
        holder.imageView.setBackgroundColor(SettingsManager.getInstance(context).getColor(Constants.ALPHABET_SCREEN_CODE_TEXT_COLOR)); //setting background color, we set color from settings

        if(arrayListOfCodes.get(position).equals("-")){ //if we find that item is dash
            //we scale dash to be four times wider than dot (two times for american version)

            holder.imageView.getLayoutParams().height=sizeOfImageView;
            holder.imageView.getLayoutParams().width=sizeOfImageView*dashWidthContinentalAndInternational;
            if(morseCodeVersion==Constants.MORSE_CODE_AMERICAN) //if american version dash is two time wider than sizeOfImageView
                holder.imageView.getLayoutParams().width=sizeOfImageView*dashWidthAmerican;
        }
        else if(arrayListOfCodes.get(position).equals(".")){ //if we find that item is dot
            holder.imageView.getLayoutParams().height=sizeOfImageView;
            holder.imageView.getLayoutParams().width=sizeOfImageView;

        }
        else{ //if we find that it is space
            holder.imageView.getLayoutParams().height=sizeOfImageView;
            holder.imageView.getLayoutParams().width=sizeOfImageView;
            holder.imageView.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public int getItemCount() {
        return arrayListOfCodes.size();
    }


}
