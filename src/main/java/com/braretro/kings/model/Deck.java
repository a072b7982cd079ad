/*
 * Keeps a game's draw pile and discard pile of Card objects, counts the kings drawn, and saves or
 * restores that state as deck.xml in the app's files directory. The constructor either builds and
 * shuffles a fresh deck or loads the saved file, taking each rank's rule from the application's
 * RuleRepository. draw moves the last card of the queue to the end of the discards and reports it
 * to the CardAnimator. toXml and loadDeck share the element names DECK, QUEUE, DISCARDED, CARD and
 * KINGCOUNT, and each card is stored in its toString form.
 */
package com.braretro.kings.model;

import android.content.Context;
import android.util.Xml;

import com.braretro.kings.KingsApplication;
import com.braretro.kings.animation.CardAnimator;
import com.braretro.kings.database.RuleRepository;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class Deck {
	/**
	 * Draw pile; its last element is the next card drawn.
	 */
	private ArrayList queue;
	private ArrayList discarded;
	private Context context;
	private int kingCount;
	private CardAnimator gameState;
	private RuleRepository ruleRepository;
	
	public Deck(Context context, CardAnimator gameState, boolean fromFile) {
		this.queue = new ArrayList();
		this.discarded = new ArrayList();
		this.context = context;
		this.gameState = gameState;
		
		// The context passed in must be the KingsApplication instance, or this cast throws.
		this.ruleRepository = ((KingsApplication) this.context).getRuleRepository();

		if(fromFile) {
			this.loadDeck();
		} else {
			this.buildDeck();
		}
	}
	
	/**
	 * Rebuilds a card from its saved name, e.g. "KING_SPADES", with the rule currently assigned to
	 * its rank.
	 */
	private Card parseCard(String c) {
		String[] split = c.split("_");
		CardRank cr = CardRank.valueOf(split[0].toUpperCase());
		Suit st = Suit.valueOf(split[1].toUpperCase());
		Rule r = this.ruleRepository.getRuleForRank(cr);
		
		return new Card(cr, st, r, this, this.context.getResources());
	}
	
	private void shuffle() {
		Collections.shuffle(this.queue);
	}

	private void buildDeck() {		
		// One card for each suit and rank pair, so the deck holds four times the number of ranks.
		for (Suit suit: Suit.values()) {
			for (CardRank rank: CardRank.values()) {
				Rule r = this.ruleRepository.getRuleForRank(rank);
				Card card = new Card(rank,suit, r, this, this.context.getResources());
				this.queue.add(card);
			}
		}
		
		this.kingCount = 0;
		this.shuffle();
	}

	private void loadDeck() {
		try {
		     DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		     DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	         // Any parse or format failure is caught below, leaving whatever cards were added
	         // before it.
	         Document doc = dBuilder.parse(new File(this.context.getFilesDir().getAbsolutePath(), "deck.xml"));
	         doc.getDocumentElement().normalize();
	         
	         for (Node node = doc.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
	             // Each CARD child's text becomes one card in saved order, so the card saved last
	             // is still drawn next.
	             if (node.getNodeName().equalsIgnoreCase("QUEUE")) {
	             	for (Node subnode = node.getFirstChild(); subnode != null; subnode = subnode.getNextSibling()) {
	             		String card = subnode.getTextContent();
	             		this.queue.add(this.parseCard(card));
	             	}
	             }
	             
	             if (node.getNodeName().equalsIgnoreCase("DISCARDED")) {
	             	for (Node subnode = node.getFirstChild(); subnode != null; subnode = subnode.getNextSibling()) {
	             		String card = subnode.getTextContent();
	             		this.discarded.add(this.parseCard(card));
	             	}
	             }
	             
	             if (node.getNodeName().equalsIgnoreCase("KINGCOUNT")) {
	            	this.kingCount = Integer.valueOf(node.getTextContent());
	            }
	         }
				     
	    } catch (Exception e) {
	    	e.printStackTrace();
		}
	}
	
	/**
	 * Only cards still in the queue get the current rule for their rank; discarded cards keep
	 * theirs.
	 */
	public void refreshRules() {
		for (Iterator i = this.queue.iterator(); i.hasNext(); ) {
			Card currentCard = (Card) i.next();
			currentCard.setRule(this.ruleRepository.getRuleForRank(currentCard.getRank()));
		}
	}
	
	public Card draw() {
		// The queue must not be empty, since removing index -1 throws.
		Card c = (Card) this.queue.remove(this.queue.size() - 1);
		this.discarded.add(c);
		this.gameState.setGame(c);
		if(c.getRank() == CardRank.KING) {
			this.kingCount++;
		}
		return c;
	}
	
	public int getQueueSize() {
		return this.queue.size();
	}
	
	public int getKingCount() {
		return this.kingCount;
	}
	
	/**
	 * Returns the most recently drawn card, or null before any draw.
	 */
	public Card getTopDiscard() {
		return this.discarded.size() == 0 ? null : (Card) this.discarded.get(this.discarded.size() - 1); 
	}
	
	public void save() {
		final File directory = new File(this.context.getFilesDir().getAbsolutePath());
		// Creating the directory ensures the write below has somewhere to go; write failures are
		// only printed.
		directory.mkdirs();
		File f = new File(directory, "deck.xml");   
	    BufferedWriter writer = null;
		
		try{
			writer = new BufferedWriter( new FileWriter(f));
	        writer.write(toXml());
		} catch(Exception e){
			e.printStackTrace();
		} finally {
	        try {
	          if ( writer != null) {
	          	writer.flush();
	          	writer.close();
	          }
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
	    }
	}
	
	private String toXml() throws IOException {
		  XmlSerializer serializer = Xml.newSerializer();
		  StringWriter writer = new StringWriter();
		  
		  serializer.setOutput(writer);
		  serializer.startDocument("UTF-8", true);
		  serializer.startTag("", "DECK");
		  serializer.startTag("", "QUEUE");
		  for (Iterator i = this.queue.iterator(); i.hasNext(); ) {
			  serializer.startTag("", "CARD");
			  Card c = (Card) i.next();
			  serializer.text(c.toString());
			  serializer.endTag("", "CARD");
		  }
		  serializer.endTag("", "QUEUE");
		  
		  serializer.startTag("", "DISCARDED");
		  for (Iterator i = this.discarded.iterator(); i.hasNext(); ) {
			  serializer.startTag("", "CARD");
			  Card c = (Card) i.next();
			  serializer.text(c.toString());
			  serializer.endTag("", "CARD");
		  }
		  serializer.endTag("", "DISCARDED");
		  
		  serializer.startTag("", "KINGCOUNT");
		  serializer.text(String.valueOf(this.kingCount));
		  serializer.endTag("", "KINGCOUNT");
		  serializer.startTag("", "GAMEENDED");
		  // Records the animator's isOverlayPending flag as the GAMEENDED value.
		  serializer.text(String.valueOf(this.gameState.isOverlayPending()));
		  serializer.endTag("", "GAMEENDED");
		  serializer.endTag("", "DECK");
		  serializer.endDocument();
		 
		  return writer.toString();
	}
	
	@Override
	public String toString() {
		// Space-separated card names of the queue only, with a trailing space.
		String deckString = "";
		for(Iterator it = this.queue.iterator(); it.hasNext(); ) {
			deckString += ((Card) it.next()).toString() + " ";
		}
		
		return deckString;

	}

}
