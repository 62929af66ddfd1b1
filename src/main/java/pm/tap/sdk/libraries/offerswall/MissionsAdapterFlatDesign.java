/*
 * Builds every row of an offers list in code, with no layout files, for a list view fed by a list
 * of Mission objects. Each row has an icon, a title and description block, and a coloured price
 * block, all sized as fractions of the rowWidth and rowHeight given to the constructor. The first
 * constructor decodes a shared placeholder bitmap once. getView shows that placeholder and, when a
 * cached PNG exists for the mission, decodes it on a background task and swaps it in on the UI
 * thread. A mission with a negative id renders as a single message row instead of an offer.
 * updateList and setProperties change state that later getCount and getView calls read.
 */
package pm.tap.sdk.libraries.offerswall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import pm.tap.sdk.libraries.SDKConfig;

/**
 * Class for displaying offers
 *
 */
public class MissionsAdapterFlatDesign extends BaseAdapter {

  /**
   * Static and shared by all adapters: the first constructor decodes it into noIcon and then sets
   * this field to null, so it is never read again.
   */
  private static String noIconBase64 = "iVBORw0KGgoAAAANSUhEUgAAAEYAAABGCAMAAABG8BK2AAACr1BMVEUAAAADO1YAIkQAGi0CN04mQVgqWXAEQ10CMEEEN1EEOVQBFhoGPFcEO1YEOlQDO1bM3uEADBwDN1EEO1cBFiYBER8AAhwDHisFQ2AEQVsBDhgDJDcFGR8ABhIACSAJnN8ADw4Mp+G3OuMEFjAtlCK/Rej/gx7/lRsZcyD/wBoQoOBIxSw+tyw1picldSYGJB8DGBaTJOEYSSQniCIaYyC7DhUAAggJdN1KzCoCL0NCxSIKjtsCLk4SNR/DBgUPsOb/iicwnSP/rB2zK+E4sCj/75UYWCT/uRsBI0E1mSsjbCY9vyMFf+pTHZ8GN0oLQSS2MvIJf9g6GWYQneyfJOz/xCkVHyP/oiGmLOAqFykFMSYffyLNCw7ZbvVoHb+El6QGS3VzG9UMcqcvUi0BCyoqeydUICaEGiUVEBqS/f565/oPk/BX0O4OluSgItyFH9sHXpn/01lM0jEyhiz/livoeyM4p+QHc84HbbmTqq9tJKgyHU+8JS+YFiOlEhuF9/zQXOyJHekTk8qmtr4cF0sFNjJFPi4yMSl6YyjKHiRrFiFZHoM1GID/4n4MH1v+wkUMRT1WQysgLirEciEsctrG1dcOfb5WLGJxLj4bGzkOoffAYfBnLtm1yNGBHskNZll4fS+jaSZzRSOSUyISvvkTrvZt0fFEu+0msuOmRuDQv7xhfYHzZmj/32MEQ1PaQEVwqj/cLTT/tDH/ziyPgyk/EyDoeP+QJdE3ILpRjaJ3IWhUm1G/qOJowtCfScZ2ipcab4sJXnwgmFckdUr/pkDhrz7bmC4ijdmcLJLLe4oeg3dCZWbVbjnvnS+8iCJANuRTqcQZWbuKT7UckJl3TplXTYDBmVg/aDe3rDJApzGII67GnpkSJ4FBNHCkYW2sPUtypOPpwXaNtGzAXcbBvWmye4kdAAAAEHRSTlMA8vLz8/z28vLaRvJlxBqBLQ4CNwAADhVJREFUWMONmIdXU1ccx6UVLW1pm+S9PPLyEgIJEEYmSSBCSoAQQoSEPWXIBlmyZQoFUfYqQ5DpqHWUKjirddu6rbXW7vWH9HcfEWg9Pac/z9Hn7933yb33fd/3/u7dtBbvOjq89dZbmyHg761b7egrW8YO/QsZu61bN6MEnXNwfNf26AaIA4dJ4LJUCALDMK2F4xRo4mKYLLUzxxLIxXCMq2U5MQO1GJZqVebYa00WJpPl8E/Qe44cDoeL56YajUZrbi7G41aM1V7ZQvJzicUa/cM5jI+TBEpdY+TmEvvplJDJYrGYju+tU96243CcTndiqdI034gII5fQ1kfWthYV39cp5/XVSQOn5giKWxFZW1zUel83vOheXT1w6rtAFsIwN7+9RmFxIE53Kn1FvhJvf++bs/WRMV5Hi4qfLD1y90hKOBUWdiILpUpai68sPdJ7eNApxGFC2DjvQV9QbwalwcGGbf7elTfq/eoCnF1Kamv/8EhKCvHcHRb2oy11rPaPh7bUd0ChOZtXx+VIUwCTJ/HZts270udmtl+Ms4uL8672paRwz/DwhN27v0MpL2fn0tLLIeGenuGekHLi2DiO9JBoCvzpNBsMgPHJM8/W7QoKQpjg78/CMyFJ1XOQcqFTN75PSPD0DKmu3n8aOOvDcgACdMbJ0pkqlRiCq6TKVBkn7nCQc1zArDXnYUKIh14/opMzAw4HlcaVzlqVdyDl7l6j7GQCh8Y4QGfgEmFAELlEVZVUamSw2RqOc5BXAEvDZnfdgUdGKEgx24PiApwglfgIpYZzMcyEKKhH7296P5BLmPr7+zEUxjSx2MpmMBia/qejP/F4DAY7ZXFkPgWlBMNbnl3HUSp1bnk5h48JMYzbHxho0oIMNzlgmJwCCoWBxl4sz8/RGEHHhQv9AgZEYf5QfiG6wPO7J4YIEjCUWCxW4XyCwOSmfiGJEUzWJoKQT0ZlZPwsx3PZQ+7u+jPfJ/JIgTBqejqK0pACQWNDRsO4AJ7uVjc1fT7BAIxVLDZLdXz4+diojKhJAaa12/SmvGNnmyI6/dvhxCF3D48zu/v+apzsyCg/75r+zSSJx8LNqanxwsJutVp94OTJCapQ6ZvmK/GR5ExORrW1Jaf/Ocllbt70jnAmvizULT39lxGQZ9LZvrCwr7+aUdCpqw0NiuPH3dLPTf3aolZ/+OGOz05+lqPyFYkM/pWVly81tJUlw81vtBb7Te/Exie7urrtnfrzTlJICNJn39dXFaup41988QEdX3zxa5P6Q+B8/vmQr0iyfZu3d+Xlb1db7T3+s/2WTe90xEe7wX/jrz4ISfAEsQ3cevBVMqTcpoCxHp9+fWDHjh0HmvblSUCk/v6GF+Pn6QddkwEDcxMV7RpaVqa4tHjnbEI4iM19Ib8HGtggG0C/qtUt+YldEQaf7QZJni4xNtktNDk5usESCBhKHhV/vry8pxAbfhQOwtIPsUlBz3Gg/Ds+/qW5G16UThThKzVb+bigUaEob2sQmhAGk8ujdu6MwkgQxCO9e81+ks0giUOvUyB+ScQRJw+0TrFxUtCRkREllAtNCIMJeqd3RvFxnM9XLS/P5YDSuB+9jqD7cx9jMPiUOE9qJOEBXN6T0SjHcCFgCAH36ehvv3VoGGzB7MXMK5flPCLzg/+Ijwicoem8NvbkokxDIpVmxApwnAsYnFsfAI55xYKTTjG7jra2XhTaf/zBf8WX8Kv1kcdai55M4nhHxs7y488pLj3FFZExnxQXFd+tqKiLDChpbT36FIb0X3Ho9On6yADUfrS3FxQemn7uuRYw72RFxgQ4f3L02N1RP2R6JSWfjG4cxfPGxucbsSfAB6E9tJouVySHuu1NP85i0RjkmC5ed0frwG6dXby8ftswhsbG2PHx8Q1ztafCL8YLWjn7PUYqdgUVP0cqDvQrRY5ZGlNf5+cVBPfj1l92ZmNszw8//NDQs875yAnao1Z+FzJAt6Gu0eftWTA3ZNbBw2CyAVnawLHDQV6lB8c+Xn8vZOz55DJFW0/XWu4Qt+II/GpceyAmbIgOLVPE92qZ9qAb8trhg7ucnTQ8Dbf9yK5d2RRFECcyMzMPffAlqRH0nC+f6cGI9ekh8Owgl7gALZgR1lBePhNLclmAIfjWG8+e3ZCxcVzTee/ePSuPweMJUiAokkeSKxOXLqWQxJ51DA+v8Bt10oCByfMvXbpUSOGmrYDJtc4tL1URbJzBl4mlaTr4Fthk/sLCCg+Z8UpBQUHKRlkTJNn7+IIQOSzeXVAwIcRpjJCYd9ffur2PDaEUi6VGnM3GF2tqHt4Z4pGMlOaWlqZfsXVBfkyAT09PxyLMSnNLU9MExmXZAWYeTG/g1O4cmcyI7NFQlZMz745SfQsr+c1gnZ+d/GXPuv4SkcO6TY3LqZUW9Ydwc4LJBMxQtYdHOKzJf6WlgT36+PtXLn3vsZr6valJrQbLO/npBt00NoDD7j03NVHQYvNVGjN/JiQkPKEvbOClaNUevZduJ0EKXPnUpz9+3XTgwI9AWRdk7EwyiC596qsDapuv7mMhzFnknQMDtyXBwT5gj94vL98+44lSu2/B8/8O+/Hzrq6hbm7xgAEK8tUu1Jt9CWdhta/WL4urgn22b/eJkEqXYLUPT6pOevD6N7onMeUHZLrxikvdzTt2fKhWN3UTFsDk7kdLu34kEaOMkmCwRx0l2x9Cr/b79rzmW/Y8weRMfHxbW6wch7WrpaWlAKMxwtyFGljaE9kMeOF5ZpWODbFY7e7uPiR8DXOC5NFm1RArIJFukKig4ETyw3LzFxe7cAg2ZpaqZGyw2yG9Xl8z/BomkwIp4WRhSsrqsl6YX9Bd+Aojzx8fX8GRWctUqKKAWNDrq6u7cv+FyRyUacCL+TqlUsdnwzdjuXYx055Hy4+Qx4IXwnrNZ1NAScvTUVRXDQh74Lvhf2AOnbC/f3FQw8eVoDBfJW4z3eItJoShetvaytzOXR2W6dJEvsE+3j6X52rcPUJ294X9/tEGG/ySadly8egTlVIl8hVBq5uD1/3AdIuKallMO1h8aS9MT/9W5Yv0B5Xo0h34PFCx2bemm0xWYCArK/tKSe2NYJEoeDto/fI1m+nWXtfaoVLAFa3obt+88IV6FlTss3Q7JDw83PNU3+51DEAqxsA7SwGDtO7vXZUNNa4LSiHMm5MKNzfkhQ05InqR96mKoIvN8DO3bt1eHtpHR9dgRV07GDZUolA8I61HSG/WR3pBCgpCpBsqNjq6rCx+pjExR2QwSCKqjErzndWaYGQ/HQsLCzJZ1i7aYa9blXkGgyGiymzVOZVCyutghZYJGEIQqyjfubNRwGcnVomkZiOFis0kkN8ixedmgtF8+mMXg6fJOgIOW0Gy2ZRUlGc2p0Jx6uQS5BWXjdEYjJL30qUAKGJYaVSCnEFAyyMjczI+d49taoQ4TzP77Nk9ioduolIAB7fUsEZjnnJ5hIXGkD89no7ikyDjlPz8LoIBwTemScWy3Mw1e8CgkJBKVRT9G9KbN4088G6B8MLjn0gM59KDCqy7e/ToFg2OFxaAKXYDhRaiVGe/YVlhMyAlhg+Op+GM3S25Yq8RCASxF6ajsNVKlGT6weaptdi+cKV5hxqZIsXAVWliX0nEiXX13aeMKBWs7Ex18os8VlR01F4ohMlQTH1DcNHccKEAcIGd0sXuZpsp7tOJRb4gsco9Gz5tI2gXUj6z1+roUqBk9EJUuaLMNf3ctzDFtlIg6NiR9oJXpjghFQUbQGKVf2zojdimuntIu9AeSgGFItQVlQL2FhoTACpyjhvLV+9AmAOfT5iDJdu3b6v0vrxuV8PiYETxj5it9wuA5s7OkY8VoagSdUv+GWG4dXFBQV7OByuo7gPAUaubU7pEBtpOc9ZGlZmoktAps2rWL44uBZ7+FBUN8g+NnrFY7GGKnWDzBAUAgeMFtCkW4nydyCDxzVPJXi2WeyieHOYXUqmUPOtIEFCycYG8Jzo+Pn6mgxsIGJyX1e4cMKblIU5zc/MKA0nDbFYpodgkvjyEjIbi8dgUOKNKhl749SNepe1cDZSwvVCJdghMMMUOXK6Fk5XlRGAEhuUDJoWWX+KwjuIjnyQSExNJHo8E+ZnNSljfGRqivTYum8Ax2JeZ+k1CoRa2Hu+zOGjL6MSFNL74YORBPjzCEBQ2NpI81C+eXC4XQAowYjF8AoAJvBt37AnBgwqUGYgCdon0JtwJgsUlsAV3j+qB2108gaAjKmNnA6EBw7WqIGAstE+nwW6MJ6tHG/uLQpOJyWKuBpwxbAUMitPWIT3sp06F/T6egnZRruCrchlyTIP3S7NSmeabBg5bNXg6OzIGVFx8neXEsWHs0CGHDcMZrEnyCNmwnwJ95khtjukTARcSuPC+Vw+VqFdJ8bFsJkzGq85AOK5iWDnVZ2CrPtC3tp/ae/UFdIXW7ssIESzwcPXyGq1il08O1ltYNozj6uGCbXIGH571RN5J76doX51+UQWi2wbazYuQwJEB9CrvZjZSMcg1W/sK857tqIPmcLT7YT+VBKvlvpSe+GhY7eN7dDmwefKRRKiUxjwJXCCHHRw7EoQcOItpw6wfmWzlAKZTNn+m2l1f08VngK/GK8p7BQy+rirC12yU8fkMZYQozazE+Dxu++EjB0s5GIvG2L298RgIBmVJTd0/UjOvxPk4ifX39vZjJOyNUq1Wq4wPgeuU1lQKeDxTRXZ2FlR8KBzf+9ehFItl6ewcHLR2gpqFJi6ECfb9hBCCgBSxdmUy5XK1WtAMa+1QaiPofQc4AUNnYG/8j9hsZ+fw/jrkb2Fm85I1lTOyAAAAAElFTkSuQmCC";

  /**
   * Shared placeholder icon for every row and every adapter. It stays null until the first adapter
   * is constructed and is never reset afterwards.
   */
  private static Bitmap noIcon = null;

  /**
   * Appearance
   */
  // background for offer row
  private final int rowBackground = Color.parseColor("#f3f3f3");
  // background for price block
  private final int priceBlockBackground = Color.parseColor("#ffb200");

  /**
   * Properties
   */
  // name of money
  private String moneyName = "TapCoins";
  // multiplier for offer price
  private float scoreScale = 1;

  /**
   * System variables
   */
  // function parameters
  private Activity ctx;
  /**
   * Held by reference, so changes made to this list by the caller are seen on the next getCount or
   * getView call. Entries with a negative id stand for a message row rather than an offer.
   */
  private List<Mission> missionsList;

  /**
   * Calculated values
   */
  // parameters of rows
  private int rowWidth, rowHeight;

  /**
   * Constructor
   * @param ctx context
   * @param missionsList initial list of missions
   * @param rowWidth offer row width
   * @param rowHeight offer row height
   */
  public MissionsAdapterFlatDesign(Activity ctx, List<Mission> missionsList, int rowWidth, int rowHeight) {
    // save function parameters
    this.ctx = ctx;
    this.missionsList = missionsList;
    // All pixel sizes in getView are fractions of these two values, so they must be real pixel
    // dimensions. They must not be zero, or every block collapses.
    this.rowWidth = rowWidth;
    this.rowHeight = rowHeight;

    // decode 'no icon' picture
    if (noIcon == null) {
      // This must run before noIconBase64 is cleared below.
      byte[] decodedByte = Base64.decode(noIconBase64, Base64.DEFAULT);
      noIcon = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
      // remove base64 data from memory
      noIconBase64 = null;
    }
  }

  /**
   * Update current mission list
   * @param missionsList - new list of missions
   */
  public void updateList(List<Mission> missionsList) {
    // Only swaps the reference. The new list is read on the next getCount and getView calls.
    this.missionsList = missionsList;
  }

  @Override
  public int getCount() {
    // Message entries with negative ids count as rows too, so a list holding one such entry shows
    // exactly one message row.
    return missionsList.size();
  }

  /**
   * Set adapter properties
   * @param moneyName: currency name
   * @param scoreScale: points to currency scale factor
   */
  public void setProperties(String moneyName, float scoreScale) {
    this.moneyName = moneyName;
    // Mission points are multiplied by this factor and truncated to an int in getView. For
    // example, 150 points with a scale of 0.5 displays 75.
    this.scoreScale = scoreScale;
  }

  @Override
  public Object getItem(int position) {
    Object offer = null;
    try {
      // An out-of-range position makes get throw. The exception is printed and null is returned,
      // so callers must handle a null item.
      offer = missionsList.get(position);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return offer;
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so ids shift whenever the list is replaced or reordered.
    return position;
  }

  private View noOffersWindow(int type) {
    TextView noOffers = new TextView(ctx);
    noOffers.setGravity(Gravity.CENTER);
    // Only -2 selects the connection message. Any other negative id, for example -1, shows the
    // generic no-offers text.
    if (type == -2)
      noOffers.setText("No internet connection!");
    else noOffers.setText("Sorry, no offers...");
    noOffers.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
    return noOffers;
  }

  @Override
  public View getView(int position, View contentView, ViewGroup parent) {

    // contentView is never reused, so each call builds a complete new view tree for the row.
    final Mission mission = missionsList.get(position);

    // if we have no any offer - show error window
    if (mission.getId() < 0) {
      // The negative id itself is passed as the message type, so the mission's id decides which
      // text appears.
      return noOffersWindow(mission.getId());
    }

    /*
     * Create main elements
     */

    // create basic container
    final LinearLayout row = new LinearLayout(ctx);
    row.setOrientation(LinearLayout.HORIZONTAL);
    // determine basic window parameters
    row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
    row.setBackgroundColor(rowBackground);

    // create offer block
    LinearLayout offerBlock = new LinearLayout(ctx);
    offerBlock.setOrientation(LinearLayout.HORIZONTAL);

    int offerBlockWidth = (int) (rowWidth * 0.75);
    // Worked sizes for rowWidth 1000 and rowHeight 200: the offer block is 750x160. The margins
    // below are 30 left and 20 top, so the block sits vertically centred (20 + 160 + 20 = 200).
    int offerBlockHeight = (int) (rowHeight * 0.8);

    // determine offer block parameters
    LinearLayout.LayoutParams offerBlockParams =
        new LinearLayout.LayoutParams(offerBlockWidth, offerBlockHeight);
    offerBlockParams.leftMargin = (int) (rowWidth * 0.03);
    offerBlockParams.topMargin = (int) (rowHeight * 0.1);
    offerBlock.setLayoutParams(offerBlockParams);
    row.addView(offerBlock);

    // create icon block
    final ImageView missionIcon = new ImageView(ctx);
    missionIcon.setScaleType(ImageView.ScaleType.FIT_XY);
    missionIcon.setImageBitmap(noIcon);
    missionIcon.setLayoutParams(new LinearLayout.LayoutParams(
        (int) (offerBlockWidth * 0.25), (int) (offerBlockHeight * 0.8)));
    offerBlock.addView(missionIcon);


    // if we have icon for this mission - change icon
    final File imgFile = new File(SDKConfig.cachePath + mission.getGameSlug() + ".png");
    if (imgFile.exists()) {
      // Decoding the file happens off the UI thread. The result is applied through runOnUiThread
      // because the ImageView may only be changed on the UI thread.
      final AsyncTask task = new AsyncTask() {
        @Override
        protected Object doInBackground(Object[] objects) {
          try {
            final Bitmap result = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            // decodeFile gives null for a file it cannot decode. In that case the placeholder is
            // kept.
            if (result != null) {
              ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  missionIcon.setImageBitmap(result);
                }
              });
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          return null;
        }
      };
      task.execute();
    }

    // create 'space block's
    LinearLayout spaceBlock = new LinearLayout(ctx);
    // The spacer is 3% of the offer block's width (22 px in the example) and separates the icon
    // from the text.
    spaceBlock.setLayoutParams(new LinearLayout.LayoutParams((int) (offerBlockWidth*0.03), offerBlockHeight));
    offerBlock.addView(spaceBlock);

    // At 65% of the offer block width (487x128 in the example), the icon, spacer and description
    // add up to 93% of the offer block.
    int descriptionBlockWidth = (int) (offerBlockWidth * 0.65);
    int descriptionBlockHeight = (int) (offerBlockHeight * 0.8);

    // create main description block
    LinearLayout descriptionBlock = new LinearLayout(ctx);
    descriptionBlock.setOrientation(LinearLayout.VERTICAL);
    descriptionBlock.setLayoutParams(
        new LinearLayout.LayoutParams(descriptionBlockWidth, descriptionBlockHeight));
    offerBlock.addView(descriptionBlock);

    // add title
    TextView title = new TextView(ctx);
    title.setTypeface(Typeface.DEFAULT_BOLD);
    // pixelsToSp turns a pixel height into sp, because setTextSize(float) reads its argument as
    // sp. The title text is therefore about 30% of the description block height, 38.4 px in the
    // example.
    title.setTextSize(pixelsToSp(descriptionBlockHeight * 0.3f));
    title.setSingleLine();
    // Appending "" converts the title to a String through string concatenation.
    title.setText(mission.getTitle() + "");
    title.setLayoutParams(
        new LinearLayout.LayoutParams(descriptionBlockWidth, (int) (descriptionBlockHeight * 0.32)));
    descriptionBlock.addView(title);

    // add description

    TextView description = new TextView(ctx);
    description.setTextSize(pixelsToSp(descriptionBlockHeight * 0.13f));
    description.setText(mission.getDescription());
    description.setLayoutParams(new LinearLayout.LayoutParams(
        descriptionBlockWidth, (int) (descriptionBlockHeight * 0.652)));
    descriptionBlock.addView(description);

    // create price block
    int priceBlockWidth = (int) (rowWidth * 0.25);

    LinearLayout priceBlock = new LinearLayout(ctx);
    priceBlock.setOrientation(LinearLayout.VERTICAL);
    priceBlock.setLayoutParams(new LinearLayout.LayoutParams(priceBlockWidth, rowHeight));
    priceBlock.setBackgroundColor(priceBlockBackground);

    View space = new View(ctx);
    space.setLayoutParams(
        new LinearLayout.LayoutParams(priceBlockWidth, (int) (rowHeight * 0.1)));
    priceBlock.addView(space);

    TextView earn = new TextView(ctx);
    earn.setGravity(Gravity.CENTER);
    earn.setSingleLine();
    earn.setTypeface(Typeface.DEFAULT_BOLD);
    earn.setTextColor(Color.WHITE);
    // The three price texts are sized from rowHeight: 17%, 22% and 10%. With rowHeight 200 that
    // gives 34, 44 and 20 px.
    earn.setTextSize(pixelsToSp(rowHeight * 0.17f));
    earn.setText("Earn");
    priceBlock.addView(earn);

    TextView points = new TextView(ctx);
    points.setGravity(Gravity.CENTER);
    points.setSingleLine();
    points.setTypeface(Typeface.DEFAULT_BOLD);
    points.setTextColor(Color.WHITE);
    points.setTextSize(pixelsToSp(rowHeight * 0.22f));
    // The scaled points are cast to int, which drops the fraction. For example, 99 × 1.5 = 148.5
    // is shown as 148.
    points.setText((int)(mission.getPoints() * scoreScale) + "");
    priceBlock.addView(points);

    TextView pointsName = new TextView(ctx);
    pointsName.setGravity(Gravity.CENTER);
    pointsName.setSingleLine();
    pointsName.setTypeface(Typeface.DEFAULT_BOLD);
    pointsName.setTextColor(Color.WHITE);
    pointsName.setTextSize(pixelsToSp(rowHeight * 0.1f));
    pointsName.setText(moneyName);
    priceBlock.addView(pointsName);

    row.addView(priceBlock);

    return row;
  }

  public float pixelsToSp(float px) {
    // scaledDensity includes the user's font scale, so dividing by it gives sp that setTextSize
    // renders back at the requested pixel size. For example, with scaledDensity 2, 38.4 px becomes
    // 19.2 sp, which draws as 38.4 px.
    float sc = ctx.getResources().getDisplayMetrics().scaledDensity;
    return px / sc;
  }
}
