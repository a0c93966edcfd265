/*
 * Watches registered SWT Text controls, paints invalid input red and postpones a database update
 * until typing pauses or the control loses focus. Two static vectors pair each control with its
 * settings by index, and every lookup goes through that index. One update can be pending at a
 * time: a valid edit records the control and two ids in static fields, sets activo and restarts a
 * timer. The timer runnable, escribeSiHay or focusLost then clear activo and call the update,
 * which takes no arguments and so relies on those static fields.
 */
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class TextoDemorado {

	/**
	 * Initialised at class load, so Display.getCurrent() must return a display then, which means
	 * the class must first be touched on the UI thread.
	 */
	private static final Color colorNoValido = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
	/**
	 * Milliseconds of quiet after the last valid edit before the update runs.
	 */
	private static final Integer retardo = 1500;
	/**
	 * Parallel to textoDemorados: index i in both belongs to the same control. An unregistered
	 * control gives indexOf -1 and get(-1) throws, so only controls passed to add may be used
	 * here.
	 */
	private static Vector<Text> ctrlesText = new Vector<Text>();
	private static Vector<TextoDemorado> textoDemorados = new Vector<TextoDemorado>();
	/**
	 * True while an update has been requested but not yet run, shared by every registered control.
	 */
	public static boolean activo = false;
	public static String sqlId1 = null;
	public static String sqlId2 = null;
	public static TextoDemorado clase = null;
	public Text ctrl = null;
	public boolean numero = false;
	public Integer longitud = null;
	public Integer decimales = null;
	public Double maximo = null;
	/**
	 * Whether empty text is accepted.
	 */
	public boolean vacio = true;
	/**
	 * Foreground captured at registration, restored whenever the text becomes valid again.
	 */
	private Color color = null;
	/**
	 * A new request replaces whatever control and ids an earlier one recorded.
	 */
	public static void solicitaSqlModificacion(Text control, String id1, String id2){
		clase = textoDemorados.get(ctrlesText.indexOf(control));
		sqlId1 = id1;
		sqlId2 = id2;
		activo = true;
	}
	public static Runnable ejecutaSqlModificacion = new Runnable() {
		public void run() {
			// A negative delay cancels any other scheduled run; clearing activo first keeps
			// escribeSiHay and focusLost from writing the same change again.
			PCuaderno.MiPCuaderno.display.timerExec(-1, ejecutaSqlModificacion); 
			activo = false;
			if (valido(clase.ctrl)) PCuaderno.MiPCuaderno.bbdd.sqlEjecutaUpdateTextDemorado();
		}
	};	
	/**
	 * Runs a pending update at once instead of waiting for the timer; does nothing when none is
	 * pending.
	 */
	public static void escribeSiHay(){
		if (activo){
			PCuaderno.MiPCuaderno.display.timerExec(-1, ejecutaSqlModificacion); 
			activo = false;
			if (valido(clase.ctrl)) PCuaderno.MiPCuaderno.bbdd.sqlEjecutaUpdateTextDemorado();			
		}
	}
	public static void modificaSinActualizar(Text ctrl, String texto){
		// With the control disabled the modify listener sees getEnabled() false and schedules
		// nothing, so this text change is never written; only the colour is refreshed.
		ctrl.setEnabled(false);
		ctrl.setText(texto);
		ctrl.setEnabled(true);	
		TextoDemorado textoDemorado = textoDemorados.get(ctrlesText.indexOf(ctrl));
		if (valido(ctrl)){
			ctrl.setForeground(textoDemorado.color);
		}
		else{
			ctrl.setForeground(colorNoValido);
		}
	}
	/**
	 * Plain text: length within longitud and, unless vacio, not empty. Numbers with decimales null
	 * or 0 add the length limit to the integer check; other decimales use the decimal check and no
	 * length limit. A null longitud fails every path that checks length, and a null control gives
	 * false. Example: longitud 3 rejects "1234".
	 */
	public static boolean valido(Text ctrl){
		boolean valido = false;
		if (ctrl != null){
			String texto = ctrl.getText();
			TextoDemorado textoDemorado = textoDemorados.get(ctrlesText.indexOf(ctrl));
			if (textoDemorado.numero){
				if (textoDemorado.decimales != null){
					if (textoDemorado.decimales==0){
						valido = textoDemorado.longitud != null && texto.length() <= textoDemorado.longitud && Numero.validarNumeroEntero(texto, textoDemorado.maximo, textoDemorado.vacio) != null;
					}
					else{
						valido = Numero.validarNumeroDecimal(texto, textoDemorado.maximo, textoDemorado.vacio) != null;
					}	
				}
				else{
					valido = textoDemorado.longitud != null && texto.length() <= textoDemorado.longitud && Numero.validarNumeroEntero(texto, textoDemorado.maximo, textoDemorado.vacio) != null;
				}
			}
			else{
				valido = textoDemorado.longitud != null && texto.length() <= textoDemorado.longitud && (textoDemorado.vacio || !texto.equals(""));
			}
		}
		return valido;
	}
	/**
	 * Ids for the update come from the two lists' selections, read at the moment of each edit
	 * rather than when the timer fires.
	 */
	public static void add(final Text ctrlTexto, boolean numero, Integer longitud, Integer decimales, Double maximo, boolean vacio, final ListConId listConId1, final ListConId listConId2) {

		ctrlesText.add(ctrlTexto);
		
		TextoDemorado nuevo = new TextoDemorado();
		nuevo.numero = numero;
		nuevo.longitud = longitud;
		nuevo.decimales = decimales;
		nuevo.ctrl = ctrlTexto;
		nuevo.maximo = maximo;
		nuevo.vacio = vacio;
		nuevo.color = ctrlTexto.getForeground();
		textoDemorados.add(nuevo);
		ctrlTexto.addModifyListener(new ModifyListener() {
			TextoDemorado textoDemorado = null;
			{
				// Looked up once when the listener is built; this works because nuevo was appended
				// just above.
				textoDemorado = textoDemorados.get(ctrlesText.indexOf(ctrlTexto));
			} 
			public void modifyText(ModifyEvent e) {
				if (ctrlTexto.getEnabled()){ // deshabilitado mientras modificaSinActualizar cambia el texto
						if (valido(ctrlTexto)){
							ctrlTexto.setForeground(textoDemorado.color);
							solicitaSqlModificacion(ctrlTexto, listConId1 != null ? listConId1.idSeleccionado() : null, listConId2 != null ? listConId2.idSeleccionado() : null);
							PCuaderno.MiPCuaderno.display.timerExec(-1, ejecutaSqlModificacion); // por si estaba otro código esperando
							// Debounce: edits at 0 ms and 1000 ms give a single update at 2500 ms.
							PCuaderno.MiPCuaderno.display.timerExec(retardo, ejecutaSqlModificacion);
						}
						else{
							// An invalid edit leaves any earlier pending request and its timer
							// untouched.
							ctrlTexto.setForeground(colorNoValido);
						}
				}	
			}
		});

		ctrlTexto.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Flushes the pending update whichever control requested it, but validity is
				// checked on the control losing focus.
				if (activo){
					PCuaderno.MiPCuaderno.display.timerExec(-1, ejecutaSqlModificacion); // por si estaba otro código esperando
					activo = false;
					if (valido(ctrlTexto)){
						PCuaderno.MiPCuaderno.bbdd.sqlEjecutaUpdateTextDemorado();
					}
				}
			}
		});
	}
	/**
	 * Same registration as the other overload, but the ids come from the tree selection and the
	 * combo.
	 */
	public static void add(final Text ctrlTexto, boolean numero, Integer longitud, Integer decimales, Double maximo, boolean vacio, final TreeConId arbol, final ComboConId combo) {

		ctrlesText.add(ctrlTexto);
		
		TextoDemorado nuevo = new TextoDemorado();
		nuevo.numero = numero;
		nuevo.longitud = longitud;
		nuevo.decimales = decimales;
		nuevo.ctrl = ctrlTexto;
		nuevo.maximo = maximo;
		nuevo.vacio = vacio;
		nuevo.color = ctrlTexto.getForeground();
		textoDemorados.add(nuevo);
		ctrlTexto.addModifyListener(new ModifyListener() {
			TextoDemorado textoDemorado = null;
			{
				textoDemorado = textoDemorados.get(ctrlesText.indexOf(ctrlTexto));
			} 
			public void modifyText(ModifyEvent e) {
				if (ctrlTexto.getEnabled()){ // deshabilitado mientras modificaSinActualizar cambia el texto
						if (valido(ctrlTexto)){
							ctrlTexto.setForeground(textoDemorado.color);
							solicitaSqlModificacion(ctrlTexto, arbol != null ? arbol.getIdSeleccionado() : null, combo != null ? combo.idSeleccionado() : null);
							PCuaderno.MiPCuaderno.display.timerExec(-1, ejecutaSqlModificacion); // por si estaba otro código esperando
							PCuaderno.MiPCuaderno.display.timerExec(retardo, ejecutaSqlModificacion);
						}
						else{
							ctrlTexto.setForeground(colorNoValido);
						}
				}	
			}
		});

		ctrlTexto.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (activo){
					PCuaderno.MiPCuaderno.display.timerExec(-1, ejecutaSqlModificacion); // por si estaba otro código esperando
					activo = false;
					if (valido(ctrlTexto)){
						PCuaderno.MiPCuaderno.bbdd.sqlEjecutaUpdateTextDemorado();
					}
				}
			}
		});
	}
}
