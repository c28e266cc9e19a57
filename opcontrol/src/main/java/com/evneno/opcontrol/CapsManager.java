/*
 * Rewrites a chat message before it is shown and returns the new text. It lowercases the message
 * unless the sender's UUID appears in the caps setting or equals the ServerOwner setting, then
 * capitalizes the first character and restores the casing of online players' names. It also
 * expands a few contractions written without an apostrophe, and removes digits for everyone except
 * the owner. The chat listener calls it with the sending player.
 */
package com.evneno.opcontrol;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CapsManager {
    public static String getModifyedMessage(String msg, Player player) {
        // Make all letters lowercases in the string
        String newMsg=msg.toLowerCase();

        // Both settings are read as plain strings, so caps membership below is a substring test of
        // the UUID text against the whole value.
        String Caps = Settings.getConfig().getString("Settings.caps");
        String ServerOwner = Settings.getConfig().getString("Settings.ServerOwner");

        // Check if in array or Serverowner
        if(Caps.contains(player.getUniqueId().toString()) ) {
             // Exempt senders keep their original casing, but every later step still runs on their
             // text.
             newMsg = msg;
        }
        if(player.getUniqueId().toString().equals(ServerOwner) ) {
            newMsg = msg;
        }

        // Make first letter uppercase
        newMsg = newMsg.substring(0,1).toUpperCase() + newMsg.substring(1);

        // For every online player
        for(Player p : Bukkit.getOnlinePlayers()){
            // Plain substring replace restores the real casing of each online name, e.g. "hi
            // steve" with player "Steve" online becomes "hi Steve".
            String lowercaseplayer = p.getName().toLowerCase();
            newMsg=newMsg.replace(lowercaseplayer, p.getName());
        }


        // The split only decides which contractions occur. Each rewrite then runs a word-boundary
        // regex over the whole message, so every occurrence is changed, e.g. "dont go, dont"
        // becomes "don't go, don't".
        String[] words = newMsg.split(" ");

        for(String word : words) {
            if(word.equals("dont")){
                newMsg=newMsg.replaceAll("\\bdont\\b", "don't");
            }
            if(word.equals("cant")){
                newMsg=newMsg.replaceAll("\\bcant\\b", "can't");
            }
            if(word.equals("im")){
                newMsg=newMsg.replaceAll("\\bim\\b", "i'm");
            }
            if(word.equals("ill")){
                newMsg=newMsg.replaceAll("\\bill\\b", "i'll");
            }
            if(word.equals("youre")){
                newMsg=newMsg.replaceAll("\\byoure\\b", "you're");
            }
            if(word.equals("lets")){
                newMsg=newMsg.replaceAll("\\blets\\b", "let's");
            }
            if(word.equals("youre")){
                newMsg=newMsg.replaceAll("\\byoure\\b", "you're");
            }



        }

        // Caps-exempt players still lose digits; only the owner keeps them, e.g. "Room 42" becomes
        // "Room ".
        if(!player.getUniqueId().toString().equals(ServerOwner) ) {
            // If message contains 1234567890
            newMsg=newMsg.replace("1","");
            newMsg=newMsg.replace("2","");
            newMsg=newMsg.replace("3","");
            newMsg=newMsg.replace("4","");
            newMsg=newMsg.replace("5","");
            newMsg=newMsg.replace("6","");
            newMsg=newMsg.replace("7","");
            newMsg=newMsg.replace("8","");
            newMsg=newMsg.replace("9","");
            newMsg=newMsg.replace("0","");
        }

        return newMsg;
    }
}
