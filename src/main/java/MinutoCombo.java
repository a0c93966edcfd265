import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;

public class MinutoCombo {

	private Combo combo = null;//Combo
	/**
	 * The combo's own foreground, kept so that valido(true) can return to it after an invalid
	 * state. The item text ("00", "05") is the value itself, so no id vector is kept.
	 */
	private Color color = null;
	//------------------------------------------------------------------------------------------
	//                        Inicializacion
	//------------------------------------------------------------------------------------------
	public MinutoCombo(Combo combo){//Constructor
		this.combo = combo;//Guardamos el combo
		this.color = combo.getForeground();
	}//Fin MinutoCombo
	//------------------------------------------------------------------------------------------
	//                        Relleno del combo
	//------------------------------------------------------------------------------------------
	//rellena: Rellena el combo con los minutos de 5 en 5, de 00 a 55 (Borrando lo anterior)
	public void rellena(){
		this.borrar();
		for (int m=0; m<60; m+=5) this.combo.add(String.format("%02d", m));
	}//Fin rellena
	//borrar: Borra todos los minutos del combo
	public void borrar(){
		this.combo.removeAll();
	}//Fin borrar
	public void habilitar(){
		this.combo.setEnabled(true);
	}//Fin habilitar
	public void deshabilitar(){
		this.combo.setEnabled(false);
	}//Fin deshabilitar
	//valido: Muestra el texto en rojo si no es válido, o con su color si lo es
	public void valido(boolean valor){
		this.combo.setForeground(valor?this.color:this.combo.getDisplay().getSystemColor(SWT.COLOR_RED));
	}//Fin valido
	//------------------------------------------------------------------------------------------
	//                        Selección
	//------------------------------------------------------------------------------------------
	//seleccionarMinuto: Selecciona el minuto de igual valor ("5" o "05"); si no está en el combo lo añade en su sitio
	//  String minuto: minuto a seleccionar (null para no seleccionar nada)
	public void seleccionarMinuto(String minuto){
		// Combo.select sends no selection event, so nothing is written to the database here.
		if (minuto==null){
			this.combo.deselectAll();
			return;
		}
		int valor = Integer.parseInt(minuto.trim());
		int i = 0;
		while (i<this.combo.getItemCount() && Integer.parseInt(this.combo.getItem(i))<valor) i++;
		// A stored minute off the 5-minute grid is added, so that there is always a selection
		// afterwards.
		if (i==this.combo.getItemCount() || Integer.parseInt(this.combo.getItem(i))!=valor)
			this.combo.add(String.format("%02d", valor), i);
		this.combo.select(i);
	}//Fin seleccionarMinuto
	//minutoSeleccionada: Devuelve el texto del minuto seleccionado, o null si ninguno
	public String minutoSeleccionada(){
		return this.combo.getSelectionIndex()>=0?this.combo.getItem(this.combo.getSelectionIndex()):null;
	}//Fin minutoSeleccionada
}
