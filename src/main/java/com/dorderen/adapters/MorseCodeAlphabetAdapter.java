package com.dorderen.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorderen.R;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.SettingsManager;
import com.dorderen.models.Symbol;
import com.dorderen.parsers.SymbolXmlParser;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * Outer list of the alphabet screen. It has one row per Symbol, and each row holds its own
 * horizontal list drawn by CodeItemsInAlphabetAdapter.
 */
public class MorseCodeAlphabetAdapter extends RecyclerView.Adapter<MorseCodeAlphabetAdapter.MorseCodeAlphabetViewHolder> {

    public static class MorseCodeAlphabetViewHolder extends RecyclerView.ViewHolder {

        AutofitTextView letter; //letter like a,b,...,-,/,1,2,...
        LinearLayout codeHolder; //this contains recycle view with image codes
        RecyclerView recyclerViewCode; //recycleView for showing image codes

        public MorseCodeAlphabetViewHolder(View itemView) {
            super(itemView);

            letter=(AutofitTextView) itemView.findViewById(R.id.letterMorseCodeListItem);
            codeHolder=(LinearLayout)itemView.findViewById(R.id.llHolderCodeMorseCodeListItem);
            recyclerViewCode=(RecyclerView)itemView.findViewById(R.id.recycleViewMorseCodeItemImages);

            recyclerViewCode.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false)); //applies layout rules for horizontal and not reverse

        }
    }

    //array list for holding entire informations from xml which we use for showing in alphabet
    private ArrayList<Symbol> arrayListOfSymbol=new ArrayList<>();


    private Context context; //context from fragment in which this is used

    private int imageViewWidth; //this is used for scale items(dot and dashes) in layout

    private int morseCodeVersion; //morse code version
    private boolean firstTime=true; //this variable we use in purpose to get width of codeHolder,we check firstTime to be true ony one time

    public MorseCodeAlphabetAdapter(Context context, int morseCodeVersion) {
        this.context=context;

        this.morseCodeVersion=morseCodeVersion;


        addDataToList();



    }

    //we use this function two times, firstly in constructor to put data in arrayListOfSymbol and second if user choose different morse code version
    //if choose continental or international version from dropdown menu
    private void addDataToList(){
        // Only the three known versions load data. Any other value leaves arrayListOfSymbol as it
        // was, which after addNewDataInList is the cleared, empty list.
        if(morseCodeVersion==Constants.MORSE_CODE_AMERICAN){
            //getting data for american version
            SymbolXmlParser symbolXmlParser=new SymbolXmlParser(Constants.MORSE_ALPHABET_ROOT_TAG_NAME,Constants.MORSE_ALPHABET_CHILD_TAG_NAME);
            symbolXmlParser.parseXML(context,Constants.MORSE_AMERICAN_ALPHABET_XML_NAME); //get data from specific xml
            arrayListOfSymbol=symbolXmlParser.getListOfSymbols(); //get list of symbol

        }
        else if(morseCodeVersion==Constants.MORSE_CODE_CONTINENTAL){

            SymbolXmlParser symbolXmlParser=new SymbolXmlParser(Constants.MORSE_ALPHABET_ROOT_TAG_NAME,Constants.MORSE_ALPHABET_CHILD_TAG_NAME);
            symbolXmlParser.parseXML(context,Constants.MORSE_CONTINENTAL_ALPHABET_XML_NAME);
            arrayListOfSymbol=symbolXmlParser.getListOfSymbols(); //get list of symbol
        }
        else if(morseCodeVersion==Constants.MORSE_CODE_INTERNATIONAL){
            SymbolXmlParser symbolXmlParser=new SymbolXmlParser(Constants.MORSE_ALPHABET_ROOT_TAG_NAME,Constants.MORSE_ALPHABET_CHILD_TAG_NAME);
            symbolXmlParser.parseXML(context,Constants.MORSE_INTERNATIONAL_ALPHABET_XML_NAME);
            arrayListOfSymbol=symbolXmlParser.getListOfSymbols(); //get list of symbol
        }

    }


    @NonNull
    @Override
    public MorseCodeAlphabetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.morse_code_list_item,parent,false);

        return new MorseCodeAlphabetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  MorseCodeAlphabetViewHolder holder, int position) {


        // getWidth() is 0 until the row has been measured, which would make every dot 0 px. Every
        // bind that comes before the first posted run also posts, since firstTime only turns false
        // inside run().
        if(firstTime){ //if this is first time that recycle view layout is created then we need to set width of holder and
            //we use post method to wait UI to be drawn and then set that specific element
            holder.codeHolder.post(new Runnable() {
                @Override
                public void run() {

                    //setting item(letter and code of the letter)
                    setOnBindViewHolder(holder,position);

                    //width is known now, so we don't need to wait again
                    firstTime=false;
                }
            });

        }
        else{
            //setting item(letter and code of the letter)
            setOnBindViewHolder(holder,position);

        }



    }

    private void setOnBindViewHolder(MorseCodeAlphabetViewHolder holder, int position){




        // Dot size is recomputed only when row 0 is bound. Other rows reuse the last value, which
        // stays 0 if row 0 has not been bound yet.
        int widthCodeHolder=holder.codeHolder.getWidth(); //getting width of holder


        //if this is first element we need calculate width of dot
        if(position==0){
            //width of holder is width of entire layout...we devide that width to specific number to get width od dot
            //in every holder that width is same

            if(morseCodeVersion==Constants.MORSE_CODE_AMERICAN)
                imageViewWidth=widthCodeHolder/25; //number by which we devide width is experimental...it is find so that code is good enough presented
            else if(morseCodeVersion==Constants.MORSE_CODE_CONTINENTAL)
                imageViewWidth=widthCodeHolder/30; //number by which we devide width is experimental...it is find so that code is good enough presented
            else if(morseCodeVersion==Constants.MORSE_CODE_INTERNATIONAL)
                imageViewWidth=widthCodeHolder/30; //number by which we devide width is experimental...it is find so that code is good enough presented
        }


        holder.letter.setTextColor(SettingsManager.getInstance(context).getColor(Constants.ALPHABET_SCREEN_LETTERS_TEXT_COLOR)); //setting letter color
        holder.letter.setText(arrayListOfSymbol.get(position).getOriginalValue()); //setting letter a,b,...,-,/,1,2,...

        String code=arrayListOfSymbol.get(position).getConvertedValue(); //code for the letter, e.g. .-

        //we put code as linearLayout horizontal so every dot or dash we present as image layout presentation for image
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //setting linear horizontal orientation for dots and dashes viewing
        holder.recyclerViewCode.setLayoutManager(layoutManager);



        // A new inner adapter is made per bind, because each row has a different code string and
        // the dot size may have changed.
        CodeItemsInAlphabetAdapter codeItemsInAlphabetAdapter=new CodeItemsInAlphabetAdapter(context,code,imageViewWidth,morseCodeVersion); //we put codeItemsInAlphabetAdapter so we get image for every dot or dash
        holder.recyclerViewCode.setAdapter(codeItemsInAlphabetAdapter);


    }

    @Override
    public int getItemCount() {
        return arrayListOfSymbol.size();
    }


    //this replaces items in list, this we use when user want to change morse code version, so we must get new items and
    //clear existing once
    public void addNewDataInList(int morseCodeVersion){

        // Cleared first, so the list stays empty if the new version matches none of the three
        // loaders.
        arrayListOfSymbol.clear(); //clearing this list items
        this.morseCodeVersion=morseCodeVersion; //we set morse new version
        addDataToList(); //we add new data in arrayListOfSymbol
        notifyDataSetChanged(); //we notify of new dataSet item changes
    }


    //this removes full list
    public void removeAllItems(){
        // morseCodeVersion is left unchanged, so addNewDataInList can load data again later.
        arrayListOfSymbol.clear();
        notifyDataSetChanged();
    }


}
