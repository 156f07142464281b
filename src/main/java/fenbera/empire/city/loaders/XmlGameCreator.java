/*
 * Builds a Game from an XML level description read from the stream given to the constructor.
 * create parses the document once and then fills the game in order: the evaluator with the
 * player's starting metrics, the shield cost and timing, and a Scene with background and optional
 * foreground images, background music and named positions. It then adds a scheduler, an allocator
 * and the NPCs. Most concrete classes are chosen by a type attribute holding a class name and
 * built by reflection against a fixed constructor shape. Resources are found by field name in the
 * generated R classes or in Images, and any failure is printed and turned into a null result.
 */
package fenbera.empire.city.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.dalnerel.xml.XMLElement;
import com.ralvetro.shooting.AbstractAllocator;
import com.ralvetro.shooting.AbstractImage;
import com.ralvetro.shooting.AbstractNpc;
import com.ralvetro.shooting.AbstractScheduler;
import com.ralvetro.shooting.BaseEvaluator;
import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Coordinates;
import com.ralvetro.shooting.Game;
import com.ralvetro.shooting.Position;
import com.ralvetro.shooting.Scene;

import fenbera.empire.city.ECPositions;
import fenbera.empire.city.EmpireCity;
import fenbera.empire.city.R;
import fenbera.empire.city.media.AndroidMusic;
import fenbera.empire.city.media.Images;
import fenbera.maddruid.billing.GestioneAcquisti;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.jdom2.Element;

public class XmlGameCreator {

	private Context context;
	private InputStream xmlStream;
	/**
	 * Optional purchase manager; when null, the XML starting values are used unchanged.
	 */
	GestioneAcquisti ga;
		
	public XmlGameCreator(Context c, InputStream is){
		this(c, is, null);
	}
	
	public XmlGameCreator(Context c, InputStream is, GestioneAcquisti ga){
		context = c;
		xmlStream = is;
		this.ga = ga;
	}

	
	/**
	 * Returns the assembled game, or null if parsing, reflection or any resource lookup throws, so
	 * callers must check for null.
	 */
	public Game create(){
		Element e;
		Game game;
		float cf;
		AbstractScheduler s = null;
		try {
			e = XMLElement.load(xmlStream);
			game = new Game();
			
			int initialBulletCount = XMLElement.getTagInt(e, "InitialBulletCount");
			int initialPlayerLifePoints = XMLElement.getTagInt(e,"PlayerInitialLifePoints");
			int initialPlayerLives = XMLElement.getTagInt(e,"PlayerInitialLives");
			int initialPlayerScore = XMLElement.getTagInt(e,"PlayerInitialScore");
			// Purchased packs add whole packages: with 3 bullet packs bought, the starting count
			// rises by 3 × BULLETS_PACKAGE_SIZE. Life points and score stay as in the XML.
			if(ga!=null){
				int q = ga.getItemQuantity("bullets");
				initialBulletCount += q*GestioneAcquisti.BULLETS_PACKAGE_SIZE;
				q = ga.getItemQuantity("lives");
				initialPlayerLives += q*GestioneAcquisti.LIVES_PACKAGE_SIZE;
			}

			
			BaseEvaluator eva = new BaseEvaluator();
			// Argument order is life points, lives, bullets, score; the shield cost below uses the
			// same order.
			eva.setPlayerInitialState(new BaseMetric(initialPlayerLifePoints, initialPlayerLives, initialBulletCount, initialPlayerScore));
			game.setEvaluator(eva);
			
			
			Element shieldCost = e.getChild("ShieldCost");
			
			// Lives are fixed at 0, so the shield never costs a life, only the configured life
			// points, bullets and score.
			game.setShieldCost(new BaseMetric(XMLElement.getTagInt(shieldCost,"LifePoints"), 0, XMLElement.getTagInt(shieldCost, "Bullets"), XMLElement.getTagInt(shieldCost, "Scores")));	
			game.setShieldTiming(XMLElement.getTagLong(e,"ShieldTiming"));
			
			//costruisco la scena da assegnare al game		
			Element seElement = e.getChild("Scene");		
			Scene scene = new Scene();
			// The Mode text must equal a Scene.Modes constant name exactly, otherwise valueOf
			// throws and create returns null.
			scene.setMode(Scene.Modes.valueOf(seElement.getChild("Mode").getText()));
			
			// BackgroundImage must exist, or the next line throws. With neither ResourceMatrix nor
			// Resource inside it, the scene gets no background image.
			Element bImElement = seElement.getChild("BackgroundImage");
			if (bImElement.getChild("ResourceMatrix") != null){
				String[][] rn = null;

				Element rMatrixElement = bImElement.getChild("ResourceMatrix");
				Element rElement = rMatrixElement.getChild("Rows");				

				List<Element> rsElements = rElement.getChildren("Row");
				
				int i = 0;
				for (Element r: rsElements){
					List<Element> csElements = r.getChild("Cols").getChildren("Col");
					// The grid is sized once, from the row count and the first row's column count.
					// A later row with more Col entries overflows and aborts create; one with
					// fewer leaves null slots.
					if(rn == null){
						rn = new String[rsElements.size()][csElements.size()];
					}
					int j = 0;
					for (Element c: csElements){					
						// Each Col names a static field of Images, and that field's value as a
						// string is the resource name stored in the grid.
						rn[i][j] = Images.class.getField(c.getText()).get(null).toString();						
						j++;
					}
					i++;
				}
				
				AbstractImage bim;
				// An optional FilterColor, in a form Color.parseColor accepts such as #RRGGBB,
				// selects the four-argument constructor that also takes the parsed color;
				// AndroidBackground offers both shapes.
				if (bImElement.getChild("FilterColor") == null){
					bim = (AbstractImage)Class.forName(XMLElement.getAttString(bImElement, "type")).
							getConstructor(String.class, Context.class, String[][].class).
							newInstance(XMLElement.getTagString(bImElement, "Name"), context, rn);
				}else{
					bim = (AbstractImage)Class.forName(XMLElement.getAttString(bImElement, "type")).
							getConstructor(String.class, Context.class, String[][].class, int.class).
							newInstance(XMLElement.getTagString(bImElement, "Name"), context, rn, Color.parseColor(XMLElement.getTagString(bImElement, "FilterColor")));
				}
				scene.setBackgroundImage(bim);
				
			}else if (bImElement.getChild("Resource") != null){
				// The Resource text names a field of R.drawable whose int is the resource id. The
				// drawable must be a BitmapDrawable for the cast to hold.
				Bitmap bm = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.class.getField(bImElement.getChild("Resource").getText()).getInt(null))).getBitmap();
				AbstractImage bim;
				bim = (AbstractImage)Class.forName(XMLElement.getAttString(bImElement, "type")).getConstructor(String.class, Bitmap.class).newInstance(XMLElement.getTagString(bImElement, "Name"), bm);
				scene.setBackgroundImage(bim);
			}

			Element fImElement = seElement.getChild("ForegroundImage");
			// When a foreground is present, the first of ResourceMatrix, Resource or ResourceTiles
			// found, in that order, decides how it is built.
			if(fImElement != null){
				if (fImElement.getChild("ResourceMatrix") != null){
				
				String[][] rn = null;

				Element rMatrixElement = fImElement.getChild("ResourceMatrix");
				Element rElement = rMatrixElement.getChild("Rows");				

				List<Element> rsElements = rElement.getChildren("Row");
				
				int i = 0;
				for (Element r: rsElements){
					List<Element> csElements = r.getChild("Cols").getChildren("Col");
					if(rn == null){
						rn = new String[rsElements.size()][csElements.size()];
					}
					int j = 0;
					for (Element c: csElements){					
						rn[i][j] = Images.class.getField(c.getText()).get(null).toString();						
						j++;
					}
					i++;
				}
				
				AbstractImage fim;
				if (fImElement.getChild("FilterColor") == null){
					fim =  (AbstractImage)Class.forName(XMLElement.getAttString(fImElement, "type")).
							getConstructor(String.class, Context.class, String[][].class).
							newInstance(XMLElement.getTagString(fImElement, "Name"), context, rn);
				}else{
					fim = (AbstractImage)Class.forName(XMLElement.getAttString(fImElement, "type")).
							getConstructor(String.class, Context.class, String[][].class, int.class).
							newInstance(XMLElement.getTagString(fImElement, "Name"), context, rn, Color.parseColor(XMLElement.getTagString(fImElement, "FilterColor")));
				}	
				scene.setForegroundImage(fim);
				
			}else if (fImElement.getChild("Resource") != null){
				Bitmap bm = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.class.getField(fImElement.getChild("Resource").getText()).getInt(null))).getBitmap();
				AbstractImage fim;
				fim = (AbstractImage)Class.forName(XMLElement.getAttString(fImElement, "type")).getConstructor(String.class, Bitmap.class).newInstance(XMLElement.getTagString(fImElement, "Name"), bm);
				scene.setForegroundImage(fim);
			}else if (fImElement.getChild("ResourceTiles") != null){
				// Passes the tile set name and TileSize, matching AndroidForeground's (name,
				// context, tile resource name, tile size) constructor.
				scene.setForegroundImage((AbstractImage)Class.forName(XMLElement.getAttString(fImElement, "type")).getConstructor(String.class, Context.class, String.class, int.class).
						newInstance(XMLElement.getTagString(fImElement, "Name"), context, XMLElement.getTagString(fImElement.getChild("ResourceTiles"),"Name"), XMLElement.getTagInt(fImElement.getChild("ResourceTiles"), "TileSize")));
			}
				
			}
			
			
			Class<?> rawClass = R.raw.class;
			
			Element bgElement = seElement.getChild("BackgroundSound");
			// The Resource text names a field of R.raw whose int is the sound's resource id;
			// Offset is passed through to AndroidMusic.
			int soundResID = rawClass.getField(XMLElement.getTagString(bgElement, "Resource")).getInt(null);					
			scene.setBackgroundSound(new AndroidMusic(XMLElement.getTagString(bgElement, "Name"), context, soundResID, XMLElement.getTagInt(bgElement, "Offset")));
			
			Element posElements = seElement.getChild("Positions");
			List<Element> posElementsList = posElements.getChildren("Position");
			
			// The scale factor is read once here and reused for every position and NPC coordinate
			// below.
			cf = EmpireCity.cf;
			
			for (Element p: posElementsList){
				// Type must name an ECPositions constant, or valueOf throws. X and Y are passed
				// with cf to Coordinates.
				scene.addPosition(new Position(p.getChildText("Name"), new Coordinates(XMLElement.getTagInt(p, "X"), XMLElement.getTagInt(p, "Y"), cf), Enum.valueOf(ECPositions.class, p.getChildText("Type"))));
			}

			//costruisco lo scheduler

			Element sElement = e.getChild("Scheduler");
						
			// The scheduler class needs a public no-argument constructor; the allocator below has
			// the same need.
			s = (AbstractScheduler)Class.forName(XMLElement.getAttString(sElement, "type")).getConstructor().newInstance();
			
			Method[] schedulerMethods = s.getClass().getMethods();
			
			
			Element pElement = sElement.getChild("Parameters");
							
			if (pElement != null){
				List<Element> paramsList = pElement.getChildren("Parameter");
				for (Element p: paramsList){
					
					for (Method m: schedulerMethods){
						// A parameter is applied to every public method whose name equals verb
						// plus name, ignoring case; for example, verb set with name Timing matches
						// setTiming.
						if(m.getName().equalsIgnoreCase(XMLElement.getAttString(p, "verb")+XMLElement.getAttString(p, "name"))){
							// The argument type is chosen by an exact match on the name attribute:
							// Timing is parsed as a long and LazyLoading as a boolean. Any other
							// value is loaded as a Class by its full name.
							if (XMLElement.getAttString(p, "name").equals(("Timing")))
								m.invoke(s, Long.parseLong(p.getValue()));
							else if (XMLElement.getAttString(p, "name").equals("LazyLoading"))
								m.invoke(s, Boolean.parseBoolean(p.getValue()));
							else
								m.invoke(s, Class.forName(p.getValue()));
						}
					}
					
				}
			}
			
			game.setScheduler(s);
			
			
			game.setAllocator((AbstractAllocator)Class.forName(XMLElement.getAttString(e.getChild("Allocator"),"type")).getConstructor().newInstance());
			
			game.setScene(scene);
			
			Element npcElements = e.getChild("Npcs");
			List<Element> npcElementsList = npcElements.getChildren("Npc");
						
			for (Element n: npcElementsList){
				AbstractNpc nn;
				// NPCs without a Coordinates child use the three-argument constructor. With one, a
				// fourth Coordinates argument built with cf is added.
				if (n.getChild("Coordinates") == null)
					nn = (AbstractNpc)Class.forName(XMLElement.getAttString(n, "type")).getConstructor(Context.class, String.class, int.class).newInstance(context, XMLElement.getTagString(n, "Name"), XMLElement.getTagInt(n, "Timing"));
				else{
					nn = (AbstractNpc)Class.forName(XMLElement.getAttString(n, "type")).getConstructor(Context.class, String.class, int.class, Coordinates.class).newInstance(context, XMLElement.getTagString(n, "Name"), XMLElement.getTagInt(n, "Timing"), new Coordinates(XMLElement.getTagInt(n.getChild("Coordinates"), "X"), XMLElement.getTagInt(n.getChild("Coordinates"), "Y"),cf));
				}
				game.addNpc(nn);
			}
		
			
			return game;
			
		} catch (Exception e1) {			
			// Every failure above lands here, so a partly built game is never returned.
			e1.printStackTrace();
		}
		return null;
	}
	
}
