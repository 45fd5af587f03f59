/*
 * Loads every menu, product and flag texture synchronously when constructed and hands them out as
 * scene2d Images looked up by name or index. Each of the three tables pairs a lookup name with an
 * asset path. The constructor queues every path on one AssetManager, blocks in finishLoading until
 * all are loaded, then sets Nearest filtering and builds a cached Image per entry. Name lookups
 * ignore case, and an unknown name falls back to a default entry instead of failing. dispose
 * releases the manager, which ends every texture handed out here.
 */
package ru.calrinor.cryptomarket;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ImagesManager {
    private String[][] menu_icon_paths;
    private String[][] goods_icon_paths;
    private String[][] flags_icon_paths;
    private AssetManager manager;
    private Texture.TextureFilter min = Texture.TextureFilter.Nearest;
    private Texture.TextureFilter mag = Texture.TextureFilter.Nearest;
    private Image[] menu_icons;
    private Image[] goods_icons;
    private Image[] flags_icons;

    public ImagesManager() {

        // Row 0 is the fallback for unknown names in getMenuIcon, getGoodsIcon and getProductIcon.
        menu_icon_paths = new String[][]{
                {"default", "data/img/logo.png"},
                {"finanses", "data/img/menu_icons/profits.png"},
                {"goods", "data/img/menu_icons/bitcoin.png"},
                {"menu", "data/img/menu_icons/home.png"},
                {"missions", "data/img/menu_icons/savings.png"},
                {"events", "data/img/menu_icons/calendar.png"},
                {"news", "data/img/menu_icons/worldwide.png"},
                {"orders", "data/img/menu_icons/wish-list.png"},
                {"turn", "data/img/menu_icons/reuse.png"},
                {"info", "data/img/menu_icons/information.png"},
                {"purchase", "data/img/menu_icons/shopping-cart.png"},
                {"gpgs", "data/img/gpgs/ic_play_games_badge_white.png"},
                {"leaderboard", "data/img/gpgs/ic_play_games_badge_leaderboards_white.png"},
                {"achivements", "data/img/gpgs/ic_play_games_badge_achievements_white.png"},
                {"vk", "data/img/vk.png"},
                {"share", "data/img/share.png"},
                {"telegram", "data/img/telegram.png"},
                {"discord", "data/img/discord.png"},
                {"googlePlus", "data/img/gprofile_button-64.png"},
                {"facebook", "data/img/FB-f-Logo__white_144.png"},
                {"link", "data/img/unlink.png"},
                {"stock exchange game", "data/img/stock_exchange_game_icon.png"},
                {"up", "data/img/caret-arrow-up.png"},
                {"down", "data/img/caret-arrow-down.png"}
        };

        goods_icon_paths = new String[][]{
                {"product1", "data/img/products/bitcoin.png"},//btc
                {"product2", "data/img/products/neo.png"},
                {"product3", "data/img/products/bitshares.png"},
                {"product4", "data/img/products/ethereum.png"},
                {"product5", "data/img/products/monero.png"},
                {"product6", "data/img/products/nem.png"},
                {"product7", "data/img/products/ripple.png"},
                {"product8", "data/img/products/iota.png"},
                {"product9", "data/img/products/waves.png"},
                {"product10", "data/img/products/litecoin.png"},
                {"product11", "data/img/products/zcash.png"},
                {"product12", "data/img/products/maidsafecoin.png"},
                {"product13", "data/img/products/dash.png"},
                {"product14", "data/img/products/eos.png"},
                {"product15", "data/img/products/ethereum-classic.png"},
                {"product16", "data/img/products/bitcoin-cash_color.png"},
                {"product17", "data/img/products/steem.png"},
                {"product18", "data/img/products/qtum.png"},
                {"logo", "data/img/logo.png"}
        };

        // Row 0 is the fallback image for an unknown flag name.
        flags_icon_paths = new String[][]{
                {"de", "data/img/flags/de.png"},
                {"en", "data/img/flags/en.png"},
                {"es", "data/img/flags/es.png"},
                {"fr", "data/img/flags/fr.png"},
                {"it", "data/img/flags/it.png"},
                {"pt", "data/img/flags/pt.png"},
                {"ru", "data/img/flags/ru.png"},
                {"tr", "data/img/flags/tr.png"},
                {"uk", "data/img/flags/uk.png"}
        };

        manager = new AssetManager();
        menu_icons = new Image[menu_icon_paths.length];
        goods_icons = new Image[goods_icon_paths.length];
        flags_icons = new Image[flags_icon_paths.length];

        for (int i = 0; i < menu_icon_paths.length; i++) {
            manager.load(menu_icon_paths[i][1], Texture.class);
        }
        for (int i = 0; i < goods_icon_paths.length; i++) {
            manager.load(goods_icon_paths[i][1], Texture.class);
        }
        for (int i = 0; i < flags_icon_paths.length; i++) {
            manager.load(flags_icon_paths[i][1], Texture.class);
        }

        // Blocks until every queued texture is loaded, so the get calls below can read them
        // directly.
        manager.finishLoading();

        for (int i = 0; i < menu_icon_paths.length; i++) {
            Texture t = manager.get(menu_icon_paths[i][1], Texture.class);
            t.setFilter(min, mag);
            menu_icons[i] = new Image(t);
        }
        for (int i = 0; i < goods_icon_paths.length; i++) {
            Texture t = manager.get(goods_icon_paths[i][1], Texture.class);
            t.setFilter(min, mag);
            goods_icons[i] = new Image(t);
        }
        for (int i = 0; i < flags_icon_paths.length; i++) {
            Texture t = manager.get(flags_icon_paths[i][1], Texture.class);
            t.setFilter(min, mag);
            flags_icons[i] = new Image(t);
        }
    }

    /**
     * Returns the cached Image itself, so every call for the same name yields the same actor. In
     * scene2d, adding it to a second parent removes it from the first.
     */
    public Image getFlagIcon(String name) {
        for (int i = 0; i < flags_icon_paths.length; i++) {
            if (flags_icon_paths[i][0].equalsIgnoreCase(name)) {
                return flags_icons[i];
            }
        }
        return new Image(manager.get(flags_icon_paths[0][1], Texture.class));
    }

  /**
   * Builds a new Image on each call; all of them share one texture from the manager.
   */
  public Image getMenuIcon(String name) {
        for (int i = 0; i < menu_icon_paths.length; i++) {
            if (menu_icon_paths[i][0].equalsIgnoreCase(name)) {
                return new Image(manager.get(menu_icon_paths[i][1], Texture.class));
            }
        }
        return new Image(manager.get(menu_icon_paths[0][1], Texture.class));
    }

 /**
  * Returns the cached Image for this table row; positions from goods_icons.length up get a new
  * Image of the first menu entry.
  */
 public Image getGoodsIcon(int position) {
     if (position < goods_icons.length) {
         return goods_icons[position];
     }
     return new Image(manager.get(menu_icon_paths[0][1], Texture.class));
 }

 /**
  * Same lookup as getMenuIcon, but over the product table; an unknown name yields the first menu
  * entry.
  */
 public Image getProductIcon(String name) {
        for (int i = 0; i < goods_icon_paths.length; i++) {
            if (goods_icon_paths[i][0].equalsIgnoreCase(name)) {
                return new Image(manager.get(goods_icon_paths[i][1], Texture.class));
            }
        }
        return new Image(manager.get(menu_icon_paths[0][1], Texture.class));
    }


    /**
     * Disposing the manager unloads all its textures, so no Image from this class may be drawn
     * afterwards.
     */
    public void dispose() {
        manager.dispose();
    }

}
