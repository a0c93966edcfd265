import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that shows a message and asks for one value. open returns the text typed (maybe
 * "") when Aceptar is pressed, and null on Cancelar, Esc or when the window is closed. It uses
 * only mensajes and titulo, never bbdd, because it is also shown before the database is
 * connected.
 */
public class Entrada extends Dialog {

	protected Shell shellEntrada;

	String campo = null; // Nombre del valor pedido: título y etiqueta del campo
	String texto = null; // Mensaje explicativo sobre el campo
	boolean clave = false; // Si es true el campo es una contraseña: no se ve lo escrito
	private String resultado = null; // Lo escrito, si hacen clic en Aceptar
	private Text textCampo;
	private Button btnAceptar;
	private Button btnCancelar;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param campo
	 *            nombre del valor pedido
	 * @param texto
	 *            mensaje que se muestra encima del campo
	 * @param clave
	 *            true para ocultar lo escrito
	 */
	public Entrada(Shell parent, String campo, String texto, boolean clave) {
		super(parent, SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL);
		this.campo = campo;
		this.texto = texto;
		this.clave = clave;
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the text typed, or null when cancelled
	 */
	public String open() {
		createContents();

		// Centrado en el monitor principal: al arrancar la ventana principal aún no está abierta
		Display display = getParent().getDisplay();
		Monitor primary = display.getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = shellEntrada.getBounds();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		shellEntrada.setLocation(x, y);

		shellEntrada.open();
		shellEntrada.layout();
		textCampo.setFocus();

		while (!shellEntrada.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		return resultado;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shellEntrada = new Shell(getParent(), SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shellEntrada.setSize(500, 330);
		shellEntrada.setLayout(new GridLayout(1, false));
		shellEntrada.setText(PCuaderno.MiPCuaderno.titulo + " - " + campo);

		// El mensaje puede ser largo (la licencia al arrancar): texto de solo lectura con barra
		Text textTexto = new Text(shellEntrada, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
		textTexto.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		textTexto.setText(texto);

		Composite cmpCampo = new Composite(shellEntrada, SWT.NONE); // Etiqueta y campo
		cmpCampo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		cmpCampo.setLayout(new GridLayout(2, false));

		Label lblCampo = new Label(cmpCampo, SWT.NONE);
		lblCampo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCampo.setText(campo + ": ");

		textCampo = new Text(cmpCampo, SWT.BORDER | SWT.SINGLE | (clave ? SWT.PASSWORD : SWT.NONE));
		textCampo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Composite cmpBotones = new Composite(shellEntrada, SWT.NONE); // Los botones
		cmpBotones.setLayout(new GridLayout(2, false));
		cmpBotones.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		btnCancelar = new Button(cmpBotones, SWT.NONE);
		btnCancelar.addSelectionListener(new SelectionAdapter() {
			// Cancelar: resultado se queda a null
			@Override
			public void widgetSelected(SelectionEvent e) {
				textCampo.setEnabled(false);
				btnCancelar.setEnabled(false);
				btnAceptar.setEnabled(false);
				shellEntrada.dispose();
			}
		});
		btnCancelar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Cancel"));

		btnAceptar = new Button(cmpBotones, SWT.NONE);
		btnAceptar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		btnAceptar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Ok"));
		btnAceptar.addSelectionListener(new SelectionAdapter() {
			// Aceptar: se guarda lo escrito, leído antes de cerrar
			@Override
			public void widgetSelected(SelectionEvent e) {
				resultado = textCampo.getText();
				textCampo.setEnabled(false);
				btnCancelar.setEnabled(false);
				btnAceptar.setEnabled(false);
				shellEntrada.dispose();
			}
		});
		// Intro en el campo equivale a Aceptar
		shellEntrada.setDefaultButton(btnAceptar);
	}
}
