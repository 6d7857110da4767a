package de.velrovia.common.io.config;

import de.velrovia.common.io.Comment;
import de.velrovia.common.util.Version;

import java.util.List;

/**
 *
 * Ein Zugriffsobjekt auf eine Konfiguration.<br>
 * Eine Konfiguration enthält immer eine Wurzel.<br>
 * Eine Wurzel enthält 0, 1 oder Mehr Attribute und 0, 1 oder Mehr Kinder.<br>
 * Ein Kind kann %include von einem anderen Knoten innerhalb einer anderen Konfiguration enthalten, in welchem Fall der Inhalt des anderen Knotens wie ein Kind des Knotens verwendet wird.<br>
 * Der Zugriff auf Aktive Konfigurationen sollte nicht doppelt vorgenommen werden, sondern über ein Vaterobjekt im zuge einer Klasse.<br>
 * Achtung, nicht zwangsläufig ist für jedes Objekt das ersetzte %include aufgelöst, da es sich hier um eine Implementation handelt, verwende deswegen nach möglichkeit getRoot().get(String...)<br>
 * oder Implementiere eigene, erweiterte get(String...)<br>
 *
 */
public interface Configuration {
	/**
	 * Lädt die Konfigurationsdaten neu, wie sie beim erstellen übergeben wurden.
	 * works same way like setFileName(getFileName()); load();
	 * @return true bei erfolg, false bei fehlern
	 */
	public boolean load();

	/**
	 * Speichert diese Konfiguration.
	 * @return true bei erfolg, false bei fehlern
	 */
	public boolean save();
	
	/**
	 * lädt die Daten aus der Datei fileName.
	 * @param fileName der pfad
	 * @return true bei erfolgreich, false bei fehlern
	 */
	public boolean load(String fileName);

	/**
	 * Speichert die Konfiguration in Pfad fileName.
	 * @param fileName der pfad
	 * @return true bei erfolg, false bei fehlern
	 */
	public boolean save(String fileName);

	/**
	 * Speichert den Pfad, um die API Leichter zu gestalten.
	 * @param fileName der pfad
	 */
	public void setFileName(String fileName);
	
	/**
	 * Ermittelt den Pfad zum Speichern dieser Konfiguration.
	 * @return der Pfad des letzten Ladevorganges dieser Konfiguration.
	 */
	public String getFileName();

	/**
	 * Setzt das Attribut mit Inhalt zu einem entsprechenden Pfad, wenn dieser Pfad existiert. Erstellt, falls möglich, bei nicht existierender Pfad diesen (über nicht null möglich).
	 * @param path Pfad, bezeichnet den Kindelement, welches das Attribut enthalten soll.
	 * @param content Inhalt des Attributs
	 * @param comment Kommentar, der zum Attribut hinzugefügt wird. der Threat (die Enden) wird entsprechend ersetzt. Ist der Kommentar null, dann wird der alte übernommen, es sei denn, es ist erst ein neues Attribut.
	 * @return true, bei Erfolg
	 */
	public boolean set(String[] path, String content, Comment comment);

	/**
	 * ermittelt den Pfad für einen Namen
	 */
	public String[] getPath(String[] path, String key);

	/**
	 * Sucht einen gültigen Pfad mittels pfaden und berücksichtigt dabei alte einträge
	 * @param path1 Ein Pfad
	 * @param path2 Ein Pfad oder null
	 * @return null oder Pfad
	 */
	public String[] getPath(String[] path1, String[] path2);
	
	/**
	 * Ermittelt ein String mit angänge dieser Argumente, hierbei muss das Ergebnis
	 * globale Option/Konfiguration wie host Option name=wert ist dann Option.getString("host","name") usw.
	 * @param path Ein String-Array, das per Pfad das Attribut angibt, der Zugriff beginnt also immer vom Root aus. Subelemente jedes Levels werden dabei gesucht.
	 * @return Der Wert oder null, wenn das Attribut nicht exisitert. usw.
	 */
	public String getString(String... path);

	/**
	 * Ermittelt ein integer-Wert dieser Argumente, hierbei muss das Ergebnis
	 * globale Option/Konfiguration wie host Option name=wert ist dann Option.getString("host","name") usw.
	 * @param path Ein String-Array, das per Pfad das Attribut angibt, der Zugriff beginnt also immer vom Root aus. Subelemente jedes Levels werden dabei gesucht.
	 * @return Ein Ganzzahliger Wert
	 */
	public int getInt(String... path);
	
	/**
	 * Integer reader beside getInt, with the same path addressing from the root. The interface
	 * fixes no result for a missing attribute, so check exists(path) first when that matters.
	 */
	public int getHex(String... path);
	
	/**
	 * Ermittelt ein fließkomma-Wert dieser Argumente, hierbei muss das Ergebnis
	 * globale Option/Konfiguration wie host Option name=wert ist dann Option.getString("host","name") usw.
	 * @param path Ein String-Array, das per Pfad das Attribut angibt, der Zugriff beginnt also immer vom Root aus. Subelemente jedes Levels werden dabei gesucht.
	 * @return fließkomma Zahl, Bei fehlenden Attribut oder keinem gültigen Format die null.
	 */
	public double getDouble(String... path);

	/**
	 * Ermittelt einen boolean-Wert dieser Argumente, hierbei muss das Ergebnis
	 * globale Option/Konfiguration wie host Option name=wert ist dann Option.getString("host","name") usw.
	 * @param path Ein String-Array, das per Pfad das Attribut angibt, der Zugriff beginnt also immer vom Root aus. Subelemente jedes Levels werden dabei gesucht.
	 * @return boolean-Wert des Attributs
	 */
	public boolean getBool(String... path);
	


	/**
	 * Ermittelt alle, als Attribut mit dem Inhalt dieser Argumente, hierbei muss das Ergebnis
	 * globale Option/Konfiguration wie host Option name=wert1 Option name=wert2 ist dann Option.getString("host","name") usw.
	 * @param path Ein String-Array, das per Pfad das Attribut angibt, der Zugriff beginnt also immer vom Root aus. Subelemente jedes Levels werden dabei gesucht.
	 * @return Ein Array mit allen Attributen oder null, wenn das Attribut nicht exisitert. usw.
	 */
	public String[] getList(String... path);


	
	/**
	 * Reads the comment at path. It is written by set(String[], Comment), where null removes the
	 * old comment and an empty string turns it into an empty line comment.
	 */
	public Comment getComment(String... path);
	
	/**
	 * Setzt das Attribut mit Inhalt zu einem entsprechenden Pfad, wenn dieser Pfad existiert. Erstellt, falls möglich, bei nicht existierender Pfad diesen (über nicht null möglich).
	 * @param path Pfad, bezeichnet den Kindelement, welches das Attribut enthalten soll.
	 * @param content Inhalt des Attributs
	 * @return true, bei Erfolg
	 */
	public boolean set(String[] path, String content);

	/**
	 * Setzt das Attribut mit Inhalt zu einem entsprechenden Pfad, wenn dieser Pfad existiert. Erstellt, falls möglich, bei nicht existierender Pfad diesen (über nicht null möglich).
	 * @param path Pfad, bezeichnet den Kindelement, welches das Attribut enthalten soll.
	 * @param content Inhalt des Attributs
	 * @return true, bei Erfolg
	 */
	public boolean set(String[] path, int content);

	/**
	 * Setzt das Attribut mit Inhalt zu einem entsprechenden Pfad, wenn dieser Pfad existiert. Erstellt, falls möglich, bei nicht existierender Pfad diesen (über nicht null möglich).
	 * @param path Pfad, bezeichnet den Kindelement, welches das Attribut enthalten soll.
	 * @param content Inhalt des Attributs
	 * @return true, bei Erfolg
	 */
	public boolean set(String[] path, long content);

	/**
	 * Setzt das Attribut mit Inhalt zu einem entsprechenden Pfad, wenn dieser Pfad existiert. Erstellt, falls möglich, bei nicht existierender Pfad diesen (über nicht null möglich).
	 * @param path Pfad, bezeichnet den Kindelement, welches das Attribut enthalten soll.
	 * @param content Inhalt des Attributs
	 * @return true, bei Erfolg
	 */
	public boolean set(String[] path, double content);
		
	/**
	 * Setzt das Attribut mit Inhalt zu einem entsprechenden Pfad, wenn dieser Pfad existiert. Erstellt, falls möglich, bei nicht existierender Pfad diesen (über nicht null möglich).
	 * @param path Pfad, bezeichnet den Kindelement, welches das Attribut enthalten soll.
	 * @param content Inhalt des Attributs
	 * @return true, bei Erfolg
	 */
	public boolean set(String[] path, boolean content);

	
	/**
	 * Setzt das Attribut mit Inhalt zu einem entsprechenden Pfad, wenn dieser Pfad existiert. Erstellt, falls möglich, bei nicht existierender Pfad diesen (über nicht null möglich).
	 * @param path Pfad, bezeichnet den Kindelement, welches das Attribut enthalten soll.
	 * @param content Inhalte des Attributs
	 * @return true, bei Erfolg
	 */
	public boolean set(String[] path, String[] content);

	
	/**
	 * Setzt den Kommentar zu einem entsprechenden Pfad, wenn dieser Pfad existiert. Erstellt, falls möglich, bei nicht existierender Pfad diesen (über nicht null möglich).
	 * @param path Pfad, bezeichnet den Kindelement, welches das Attribut enthalten soll.
	 * @param comment Kommentar, bei null wird der alte entfernt, bei leerstring, wird der alte in einen leeren zeilen kommentar umgewandelt, sonst wird der alte ersetzt.
	 * @return true, bei Erfolg
	 */
	public boolean set(String[] path, Comment comment);

	/**
	 * Names directly below the root, the starting point for walking the tree with
	 * getChildNames(String...).
	 */
	public List<String> getRootNames();
	
	/**
	 * Entspricht getString($path)!=null
	 * @param path
	 * @return boolean, ob existant
	 */
	public boolean exists(String... path);
	
	/**
	 * A call with no arguments binds to Object.toString(), not to this varargs method, because
	 * Java prefers the match without varargs. Pass at least one path element to reach this one.
	 */
	public String toString(String... path);
	
	/**
	 * Ermittelt die Version dieser Datei und setzt diese gleich.
	 * ignoriert Attribut 'Version', wenn Attribut version existiert.
	 * @return Version der Datei oder null
	 */
	public Version getVersion();
	
	/**
	 * Speichert eine bestimmte Version in die Datei
	 * @param version
	 */
	public void setVersion(Version version);

	/**
	 * Same path addressing as getInt, for values beyond the int range. As with getInt, no result
	 * is fixed for a missing attribute.
	 */
	public long getLong(String... path);

	/**
	 * Typed as Object, so callers cast it to the node type of the implementation. The interface
	 * note prefers getRoot().get(String...) over the direct getters, because the content replacing
	 * an %include is not resolved for every object.
	 */
	public Object getRoot();

	/**
	 * Single-string form of the path lookups. Splitting the string into elements is left to the
	 * implementation, so callers on another implementation may not get the same array.
	 */
	public String[] getPath(String path);
	
	/**
	 * File extension of this implementation's format. load(String) and save(String) take the whole
	 * path, so the extension is not added for them.
	 */
	public String getDefaultExtension();

	/**
	 * Untyped setter. Unlike the other set overloads it returns no success flag, so a failed write
	 * cannot be seen from the call.
	 */
	public void set(String[] path, Object object);

	/**
	 * Untyped counterpart of the typed getters, with the path counted from the root. The type of
	 * the result depends on the implementation, so callers check or cast it.
	 */
	public Object get(String... path);

	/**
	 * Child names under path, counted from the root. Together with getRootNames this walks the
	 * tree without knowing the node type that getRoot() returns.
	 */
	public String[] getChildNames(String... path);



}
