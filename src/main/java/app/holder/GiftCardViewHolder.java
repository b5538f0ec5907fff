/*
 * Shows one gift card product with quantity stepper buttons and a cart toggle, and edits a static
 * cart list on CashoutCardGiftActivity in response. bindCardGift works on cardItems and rejects
 * products whose type differs from the first cart item. bindCardGiftHistory runs the same flow on
 * giftItems without that check and formats the price itself. The cart button's tag, "cartempty" or
 * "cartfull", is set from product.available at bind time and decides on each tap whether to add or
 * remove.
 */
package app.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;
import com.orangebuddies.iPay.NL.R;

import app.model.Counts;
import app.model.Product;
import app.util.AppGlobals;
import app.util.CommonUtils;
import app.util.ImageLoader;

public class GiftCardViewHolder extends RecyclerView.ViewHolder {


    private TextView quantityValueText;
    private TextView quantityText;
    private TextView nameText;
    private TextView descriptionText;

    private ImageView plusButton;
    private ImageView minusButton;
    private ImageView cartButton;
    private ImageView productImage;

    private ImageLoader imageLoader;

    /**
     * Each cart tap sets this to whether the product should be appended; the list scan clears it
     * when a same-name entry already exists.
     */
    boolean inCart;

    public GiftCardViewHolder(View view) {
        super(view);

        quantityText=(TextView) view.findViewById(R.id.cardious_antal);
        nameText=(TextView) view.findViewById(R.id.cardious_name);
        quantityValueText=(TextView) view.findViewById(R.id.cardious_antal_value);
        descriptionText=(TextView) view.findViewById(R.id.cardious_description);

        productImage= (ImageView) view.findViewById(R.id.cardious_image);
        minusButton=(ImageView) view.findViewById(R.id.cardious_image_negative);
        plusButton=(ImageView) view.findViewById(R.id.cardious_image_positive);
        cartButton=(ImageView) view.findViewById(R.id.cardious_image_cart);

    }


    public void bindCardGift(final Product product, final Context context)
    {

        // product.available chooses the starting icon and tag, so a rebind shows the cart state
        // the last tap stored on the product.
        if (product.available) {

            cartButton.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.ic_shopping_cart_black_36dp));
            cartButton.setTag("cartfull");
        }
        else
        {
            cartButton.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.ic_add_shopping_cart_black_36dp));
            cartButton.setTag("cartempty");
        }

        nameText.setSelected(true);

        nameText.setTypeface(CommonUtils.getBoldTypeface(context));
        descriptionText.setTypeface(CommonUtils.getBoldTypeface(context));
        quantityText.setTypeface(CommonUtils.getRegularTypeface(context));
        quantityValueText.setTypeface(CommonUtils.getRegularTypeface(context));

        nameText.setText(product.name);

        // Price goes through CommonUtils with the "currency" type and two decimals.
        descriptionText.setText(CommonUtils.formatCurrency(context,"currency",(float)product.price,2));


        quantityText.setText(context.getString(R.string.CADEAUS_NUMBER_STRING));

        quantityValueText.setText(""+product.quantity);

        // first holds the shown quantity, second the minimum of 1, and third the maximum, taken
        // from product.deliveryDays.
        final Counts counts=new Counts();
        counts.first=product.quantity;
        counts.second=1;
        counts.third=product.deliveryDays;

        imageLoader = new ImageLoader();
        imageLoader.loadImage(R.drawable.empty_frame, product.imageUrl, productImage, context);

        minusButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Example: from 3 a tap shows 2 and lowers product.quantity; at 1 it stays 1. A
                // quantity below 1 is shown as 1 while product.quantity keeps its value.
                if(counts.first>counts.second) {
                    counts.first--;
                    product.quantity--;
                }
                else {
                    counts.first=counts.second;
                }

                quantityValueText.setText(counts.first+"");
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With deliveryDays 5, a tap from 4 shows 5; further taps keep 5 and leave
                // product.quantity unchanged.
                if(counts.first< counts.third) {
                    counts.first++;
                    product.quantity++;
                }
                else {
                    counts.first=counts.third;
                }

                quantityValueText.setText(counts.first+"");
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The tag's value picks the branch: "cartempty" adds and "cartfull" removes.
                if(cartButton.getTag().equals("cartempty")) {

                    // Only products of the same type as the first cart item may be added
                    if(CashoutCardGiftActivity.cardItems.size()>0) {
                        // Product types are compared ignoring case; on a mismatch the toast shows
                        // and the tap returns before any icon, flag or list change.
                        if(!product.productType.equalsIgnoreCase(CashoutCardGiftActivity.cardItems.get(0).productType)) {
                            Toast.makeText(context, AppGlobals.settings.giftcardMoreProductsError, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    cartButton.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.ic_shopping_cart_black_36dp));
                    cartButton.setTag("cartfull");

                    product.available = true;

                    // Sets the pending add, which the scan below may still cancel.
                    inCart = true;
                }
                else if(cartButton.getTag().equals("cartfull")) {

                    cartButton.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.ic_add_shopping_cart_black_36dp));
                    cartButton.setTag("cartempty");

                    // Clearing available makes the next bind show the empty cart icon.
                    product.available = false;

                    inCart = false;

                    // List.remove uses Product's equals, so the entry removed is whichever one
                    // equals this product.
                    CashoutCardGiftActivity.cardItems.remove(product);
                }

                // Entries are matched by name, ignoring case. A match means the product is already
                // listed, so it is not appended again, and its listed quantity is set to the shown
                // count, with a toast, when the two differ.
                for (int i = 0; i < CashoutCardGiftActivity.cardItems.size(); i++) {

                    if (CashoutCardGiftActivity.cardItems.get(i).name.equalsIgnoreCase(product.name)) {


                        inCart = false;

                        Product cartProduct = CashoutCardGiftActivity.cardItems.get(i);

                        if (cartProduct.quantity != counts.first) {
                            Toast.makeText(context, context.getString(R.string.GIFT_ADD_TO_CART_SUCCESS_STRING), Toast.LENGTH_SHORT).show();

                            // Only the listed entry's quantity changes; the tapped product itself
                            // is not added.
                            cartProduct.quantity = counts.first;
                        }
                    }
                }



                // inCart is still true only for an add tap whose name is not in the list yet; for
                // example, with an empty list a "cartempty" tap appends the product and shows the
                // success toast.
                if(inCart)
                {
                    CashoutCardGiftActivity.cardItems.add(product);
                    Toast.makeText(context, context.getString(R.string.GIFT_ADD_TO_CART_SUCCESS_STRING), Toast.LENGTH_SHORT).show();

                    // Setting available and the tag again keeps the icon and flag in step with the
                    // list.
                    product.available = true;

                    cartButton.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.ic_shopping_cart_black_36dp));
                    cartButton.setTag("cartfull");
                }

            }
        });
    }

    /**
     * Same flow as bindCardGift, but against giftItems, with no product type check before adding.
     */
    public void bindCardGiftHistory(final Product product, final Context context)
    {

        if (product.available) {

            cartButton.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.ic_shopping_cart_black_36dp));
            cartButton.setTag("cartfull");
        }
        else
        {
            cartButton.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.ic_add_shopping_cart_black_36dp));
            cartButton.setTag("cartempty");
        }

        nameText.setSelected(true);

        nameText.setTypeface(CommonUtils.getBoldTypeface(context));
        descriptionText.setTypeface(CommonUtils.getBoldTypeface(context));
        quantityText.setTypeface(CommonUtils.getRegularTypeface(context));
        quantityValueText.setTypeface(CommonUtils.getRegularTypeface(context));

        nameText.setText(product.name);

        // Formats with the default locale, then swaps a dot for a comma: 12.5 becomes "12.50" and
        // then "12,50"; where the locale already uses a comma, the replace changes nothing.
        descriptionText.setText(String.format("%.2f",product.price).replace(".", ","));


        quantityText.setText(context.getString(R.string.CADEAUS_NUMBER_STRING));

        quantityValueText.setText(""+product.quantity);

        final Counts counts=new Counts();
        counts.first=product.quantity;
        counts.second=1;
        counts.third=product.deliveryDays;

        imageLoader = new ImageLoader();
        imageLoader.loadImage(R.drawable.empty_frame, product.imageUrl, productImage, context);

        minusButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(counts.first>counts.second) {
                    counts.first--;
                    product.quantity--;
                }
                else {
                    counts.first=counts.second;
                }

                quantityValueText.setText(counts.first+"");
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(counts.first< counts.third) {
                    counts.first++;
                    product.quantity++;
                }
                else {
                    counts.first=counts.third;
                }

                quantityValueText.setText(counts.first+"");
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Adds without comparing product types, unlike the cardItems flow.
                if(cartButton.getTag().equals("cartempty")) {
                    cartButton.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.ic_shopping_cart_black_36dp));
                    cartButton.setTag("cartfull");

                    product.available = true;

                    inCart = true;
                }
                else if(cartButton.getTag().equals("cartfull")) {


                    cartButton.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.ic_add_shopping_cart_black_36dp));
                    cartButton.setTag("cartempty");

                    product.available = false;
                    inCart = false;

                    // Removes from giftItems here, where the other flow removes from cardItems.
                    CashoutCardGiftActivity.giftItems.remove(product);
                }

                // Same name scan as the cart flow, applied to giftItems.
                for (int i = 0; i < CashoutCardGiftActivity.giftItems.size(); i++) {

                    if (CashoutCardGiftActivity.giftItems.get(i).name.equalsIgnoreCase(product.name)) {


                        inCart = false;

                        Product cartProduct = CashoutCardGiftActivity.giftItems.get(i);

                        if (cartProduct.quantity != counts.first) {
                            Toast.makeText(context, context.getString(R.string.GIFT_ADD_TO_CART_SUCCESS_STRING), Toast.LENGTH_SHORT).show();

                            cartProduct.quantity = counts.first;
                        }
                    }
                }



                if(inCart)
                {
                    CashoutCardGiftActivity.giftItems.add(product);
                    Toast.makeText(context, context.getString(R.string.GIFT_ADD_TO_CART_SUCCESS_STRING), Toast.LENGTH_SHORT).show();

                    product.available = true;

                    cartButton.setImageDrawable(CommonUtils.getDrawableOrDefault(context, R.drawable.ic_shopping_cart_black_36dp));
                    cartButton.setTag("cartfull");
                }

            }
        });
    }

}
