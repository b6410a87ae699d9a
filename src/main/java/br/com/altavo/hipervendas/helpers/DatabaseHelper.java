/*
 * Runs the app's single SQLite database through OrmLite: it creates every model table on a fresh
 * install, migrates older schemas step by step, hands out lazily built DAOs and empties tables on
 * demand. getInstace keeps one helper per process, and each DAO getter caches its DAO in a field
 * so every later call shares the same instance. Some DAOs, such as the order and product ones,
 * build the DAOs they depend on first. onUpgrade runs numbered steps in ascending order, so a
 * database several schema numbers behind gets each missing step exactly once, while anything below
 * 101 is dropped and rebuilt through onCreate. Several steps also write to
 * SharedPreferencesController taken from the Toothpick scope of App.instance, so that scope must
 * exist before the database is first opened after an update.
 */
package br.com.altavo.hipervendas.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.altavo.hipervendas.App;
import br.com.altavo.hipervendas.controllers.SharedPreferencesController;
import br.com.altavo.hipervendas.dao.CategoriaDao;
import br.com.altavo.hipervendas.dao.CidadeDao;
import br.com.altavo.hipervendas.dao.ClienteDao;
import br.com.altavo.hipervendas.dao.EstoqueDao;
import br.com.altavo.hipervendas.dao.FilialDao;
import br.com.altavo.hipervendas.dao.MultiplicadorDao;
import br.com.altavo.hipervendas.dao.PedidoDao;
import br.com.altavo.hipervendas.dao.PedidoItemDao;
import br.com.altavo.hipervendas.dao.PedidoMeioPagamentoDao;
import br.com.altavo.hipervendas.dao.ProdutoDao;
import br.com.altavo.hipervendas.dao.ProdutoGradeDao;
import br.com.altavo.hipervendas.dao.TabelaPrecoDao;
import br.com.altavo.hipervendas.dao.UsuarioDao;
import br.com.altavo.hipervendas.dao.UsuarioPermissaoDao;
import br.com.altavo.hipervendas.model.CategoriaModel;
import br.com.altavo.hipervendas.model.CidadeModel;
import br.com.altavo.hipervendas.model.ClienteModel;
import br.com.altavo.hipervendas.model.ConfiguracoesModel;
import br.com.altavo.hipervendas.model.EstoqueModel;
import br.com.altavo.hipervendas.model.FilialFinalizadorModel;
import br.com.altavo.hipervendas.model.FilialModel;
import br.com.altavo.hipervendas.model.FinalizadorModel;
import br.com.altavo.hipervendas.model.MarcaModel;
import br.com.altavo.hipervendas.model.MultiplicadorModel;
import br.com.altavo.hipervendas.model.ParametrosGeraisSistemaModel;
import br.com.altavo.hipervendas.model.PedidoItemModel;
import br.com.altavo.hipervendas.model.PedidoMeioPagamentoModel;
import br.com.altavo.hipervendas.model.PedidoModel;
import br.com.altavo.hipervendas.model.ProdutoGradeModel;
import br.com.altavo.hipervendas.model.ProdutoKitModel;
import br.com.altavo.hipervendas.model.ProdutoModel;
import br.com.altavo.hipervendas.model.ProdutoSinonimoModel;
import br.com.altavo.hipervendas.model.TabelaPrecoModel;
import br.com.altavo.hipervendas.model.TabelaPrecoREModel;
import br.com.altavo.hipervendas.model.UnidadeMedidaModel;
import br.com.altavo.hipervendas.model.UsuarioModel;
import br.com.altavo.hipervendas.model.UsuarioPermissaoModel;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.UUID;

import lombok.SneakyThrows;
import timber.log.Timber;

import toothpick.Toothpick;

/**
 * Extends OrmLite's SQLite open helper, which calls onCreate, onUpgrade and onOpen as Android
 * opens the file, and supplies the getConnectionSource and getDao calls that every getter below
 * relies on.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "HiperVendas.sqlite";
    /**
     * onUpgrade's last step checks oldVersion < 124, so raising this number needs a matching
     * upgrade step added at the end of that chain; otherwise existing installs jump to the new
     * number without any schema change.
     */
    private static final int DATABASE_VERSION = 124;

    /**
     * Every DAO field starts null and is filled on the first call to its getter; from then on the
     * getter returns that cached instance, so all callers share one DAO per table.
     */
    private UsuarioDao usuarioDao = null;
    private ClienteDao clienteDao = null;
    private EstoqueDao estoqueDao = null;
    private CategoriaDao categoriaDao = null;
    private ProdutoGradeDao produtoGradeDao = null;
    private ProdutoDao produtoDao = null;
    private MultiplicadorDao multiplicadorDao = null;
    private Dao<ProdutoSinonimoModel, Integer> produtoSinonimoDao = null;
    private Dao<ProdutoKitModel, Integer> produtoKitDao = null;
    private Dao<MarcaModel, UUID> marcaDao = null;
    private Dao<UnidadeMedidaModel, Integer> unidadeMedidaDao = null;
    private PedidoDao pedidoDao = null;
    private PedidoItemDao pedidoItemDao = null;
    private PedidoMeioPagamentoDao pedidoMeioPagamentoDao = null;
    private Dao<FinalizadorModel, Integer> finalizadorDao = null;
    private Dao<ParametrosGeraisSistemaModel, Integer> parametrosGeraisDao = null;
    private CidadeDao cidadeDao;
    private UsuarioPermissaoDao usuarioPermissaoDao;

    private TabelaPrecoDao tabelaPrecoDao = null;
    private Dao<TabelaPrecoREModel, Integer> tabelaPrecoReDao = null;
    private FilialDao filialDao = null;
    private Dao<FilialFinalizadorModel, Integer> filialFinalizadorDao = null;
    private Dao<ConfiguracoesModel, Integer> configuracoesDao = null;

    /**
     * Holds the only helper the app uses; it is created on the first getInstace call and kept for
     * the life of the process.
     */
    private static DatabaseHelper instance = null;

    /**
     * Only the Context given on the very first call is used to build the helper; the contexts
     * passed on later calls are ignored, because the cached instance is returned as it is.
     */
    public static DatabaseHelper getInstace(Context context){
        if(instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    /**
     * Private so that instances are built only through getInstace; the name and version passed
     * here decide whether Android calls onCreate (the file does not exist) or onUpgrade (the
     * stored number is lower than DATABASE_VERSION).
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The parent's open handling runs first, and then the custom enum persister is registered
        // with OrmLite's global persister list. This happens on every open of the database
        // connection.
        super.onOpen(db);

        // Necessário para registrar o EnumPersitent para o ORMLite
        DataPersisterManager.registerDataPersisters(EnumHasIntIdType.getSingleton());
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Builds each model table from its OrmLite annotations through the cached DAOs, in the
        // order below. oldStrategy also calls this method after dropping everything, so it must
        // keep creating the complete current schema and not only the tables added in recent steps.
        try {
            Dao<ConfiguracoesModel, Integer> configuracoesDao = getConfiguracoesDao();
            TableUtils.createTable(configuracoesDao);

            Dao<CidadeModel, Integer> cidadeDao = getCidadeDao();
            TableUtils.createTable(cidadeDao);

            Dao<FinalizadorModel, Integer> finalizadorDao = getFinalizadorDao();
            TableUtils.createTable(finalizadorDao);

            Dao<ParametrosGeraisSistemaModel, Integer> parametrosGeraisDao = getParametrosGeraisDao();
            TableUtils.createTable(parametrosGeraisDao);

            Dao<CategoriaModel, Integer> categoriaDao = getCategoriaDao();
            TableUtils.createTable(categoriaDao);

            Dao<UnidadeMedidaModel, Integer> unidadeMedidaDao = getUnidadeMedidaDao();
            TableUtils.createTable(unidadeMedidaDao);

            // Each getter called here also caches its DAO in the matching field, so the DAOs are
            // already built when the app first uses the database.
            Dao<UsuarioModel, Integer> usruarioDao = getUsuarioDao();
            TableUtils.createTable(usruarioDao);


            Dao<UsuarioPermissaoModel, Integer> usuarioPermissaoDao = getUsuarioPermissaoDao();
            TableUtils.createTable(usuarioPermissaoDao);


            Dao<MarcaModel, UUID> marcaDao = getMarcaDao();
            TableUtils.createTable(marcaDao);

            // getProdutoDao also builds the synonym, stock, unit and order-item DAOs that it takes
            // as constructor arguments, so those DAOs exist before their own createTable lines
            // run.
            Dao<ProdutoModel, UUID> produtoDao = getProdutoDao();
            TableUtils.createTable(produtoDao);

            Dao<ProdutoGradeModel, String> produtoGradeDao = getProdutoGradeDao();
            TableUtils.createTable(produtoGradeDao);

            Dao<ProdutoSinonimoModel, Integer> produtoSinonimoDao = getProdutoSinonimoDao();
            TableUtils.createTable(produtoSinonimoDao);

            Dao<ProdutoKitModel, Integer> produtoKitDao = getProdutoKitDao();
            TableUtils.createTable(produtoKitDao);

            Dao<EstoqueModel, Integer> estoqueDao = getEstoqueDao();
            TableUtils.createTable(estoqueDao);

            Dao<ClienteModel, UUID> clientedao = getClienteDao();
            TableUtils.createTable(clientedao);

            Dao<TabelaPrecoModel, Integer> tabelaPrecoDao = getTabelaPrecoDao();
            TableUtils.createTable(tabelaPrecoDao);

            Dao<TabelaPrecoREModel, Integer> tabelaPrecoReDao = getTabelaPrecoReDao();
            TableUtils.createTable(tabelaPrecoReDao);

            Dao<FilialModel, Integer> filialDao = getFilialDao();
            TableUtils.createTable(filialDao);

            Dao<FilialFinalizadorModel, Integer> filialFinalizadorDao = getFilialFinalizadorDao();
            TableUtils.createTable(filialFinalizadorDao);

            Dao<PedidoItemModel, Integer> pedidoItemDao = getPedidoItemDao();
            TableUtils.createTable(pedidoItemDao);

            Dao<PedidoMeioPagamentoModel, Integer> pedidoMeioPagamentoDao = getPedidoMeioPagamentoDao();
            TableUtils.createTable(pedidoMeioPagamentoDao);

            // getPedidoDao builds the client and order-item DAOs first, because its constructor
            // needs them.
            Dao<PedidoModel, Integer> pedidoDao = getPedidoDao();
            TableUtils.createTable(pedidoDao);

            Dao<MultiplicadorModel, String> multiplicadorDao = getMultiplicadorDao();
            TableUtils.createTable(multiplicadorDao);

        } catch (SQLException e) {
            // A SQLException is only logged at debug level. Tables created before the failure
            // remain and the ones after it are not created, and Android still records the database
            // as being at DATABASE_VERSION.
            Timber.d(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Databases older than 101 have no migration path: every table is dropped and recreated
        // from the current models, which loses their data. The return skips the numbered steps,
        // since onCreate already produces the latest schema.
        if (oldVersion < 101) {
            oldStrategy(db, connectionSource);
            return;
        }

        // Each check is independent and none returns early. For example, oldVersion 110 skips the
        // steps up to 110 and then runs upgrade111 through upgrade124 in ascending order, which
        // the later steps rely on because they alter columns and tables added by earlier ones.
        if (oldVersion < 102) {
            upgrade102(db);
        }

        if (oldVersion < 103) {
            upgrade103(db);
        }

        if (oldVersion < 104) {
            upgrade104(db);
        }

        if (oldVersion < 105) {
            upgrade105(db);
        }

        if (oldVersion < 106) {
            upgrade106(db);
        }

        if (oldVersion < 107) {
            upgrade107(db);
        }

        if (oldVersion < 108) {
            upgrade108(db);
        }

        if (oldVersion < 109) {
            upgrade109(db);
        }

        if (oldVersion < 110) {
            upgrade110(db);
        }

        if (oldVersion < 111) {
            upgrade111(db);
        }

        if (oldVersion < 112) {
            upgrade112(db);
        }

        if (oldVersion < 113) {
            upgrade113(db);
        }

        if (oldVersion < 114) {
            upgrade114(db);
        }

        if (oldVersion < 115) {
            upgrade115(db);
        }

        if (oldVersion < 116) {
            upgrade116(db);
        }

        // This step only changes stored preferences, so it takes no database argument.
        if (oldVersion < 117) {
            upgrade117();
        }

        if (oldVersion < 118) {
            upgrade118(db);
        }

        if (oldVersion < 119) {
            upgrade119(db);
        }

        if (oldVersion < 120) {
            upgrade120(db);
        }

        if (oldVersion < 121) {
            upgrade121(db);
        }

        if (oldVersion < 122) {
            upgrade122(db);
        }

        if (oldVersion < 123) {
            upgrade123(db);
        }

        if (oldVersion < 124) {
            upgrade124(db);
        }
    }

    /**
     * pedido_item.grade_id changes from the old numeric produto_grade id to a text key built from
     * the product and grade ids. pedido_item is migrated first because its join needs
     * produto_grade's old numeric id, which the second half of this method replaces.
     */
    private void upgrade102(SQLiteDatabase db) {
        // altera pedido_item
        db.execSQL("CREATE TABLE pedido_item_backup AS SELECT grade_id, id, nome, pedido_id, produto_id, quantidade, valor_desconto_unitario, valor_unitario FROM pedido_item");
        // SQLite cannot change a column's type in place, so each table is copied to a backup,
        // dropped, recreated with the new column types and refilled.
        db.execSQL("DROP TABLE pedido_item");
        db.execSQL("CREATE TABLE pedido_item (grade_id VARCHAR, id INTEGER, nome VARCHAR,pedido_id INTEGER, produto_id VARCHAR, quantidade `DOUBLE PRECISION`, valor_desconto_unitario `DOUBLE PRECISION`, valor_unitario `DOUBLE PRECISION`)");
        // Example: an item whose old grade_id matches a produto_grade row with id_produto 15 and
        // id_produto_grade 3 gets grade_id '15_3'. With no matching grade row, the LEFT JOIN
        // yields NULLs, and SQLite's || on NULL makes grade_id NULL.
        executeSql(db, "INSERT INTO pedido_item(grade_id, id, nome, pedido_id, produto_id, quantidade, valor_desconto_unitario, valor_unitario) SELECT cast(id_produto as VARCHAR)||'_'||cast(pg.id_produto_grade as VARCHAR), pi.id, pi.nome, pedido_id, produto_id, quantidade, valor_desconto_unitario, valor_unitario FROM pedido_item_backup as pi LEFT JOIN  produto_grade as pg ON grade_id = pg.id");
        db.execSQL("DROP TABLE pedido_item_backup");

        // alterao produto_grade
        db.execSQL("CREATE TABLE produto_grade_backup AS SELECT favorito, id, id_produto, id_produto_grade, nome, referencia_interna_produto_grade, situacao FROM produto_grade");

        // The produto_grade id becomes the same 'produto_grade' text key that pedido_item now
        // stores, so the two keys match again after this step.
        db.execSQL("DROP TABLE produto_grade");
        db.execSQL("CREATE TABLE produto_grade (favorito SMALLINT, id VARCHAR, id_produto INTEGER, id_produto_grade INTEGER, nome VARCHAR, referencia_interna_produto_grade VARCHAR, situacao INTEGER)");

        // Example: id_produto 15 and id_produto_grade 3 give id '15_3'. Here the id comes from the
        // row's own columns, so no join is involved.
        executeSql(db, "INSERT INTO produto_grade(favorito, id, id_produto, id_produto_grade, nome, referencia_interna_produto_grade, situacao) SELECT favorito, (cast(id_produto as VARCHAR)||'_' ||cast(id_produto_grade as VARCHAR)), id_produto, id_produto_grade, nome, referencia_interna_produto_grade, situacao FROM produto_grade_backup");
        db.execSQL("DROP TABLE produto_grade_backup");
    }

    private void upgrade103(SQLiteDatabase db) {
        // Columns added with ALTER TABLE are NULL on existing orders unless they have a DEFAULT;
        // valorFrete starts at 0.0 on every order already stored.
        db.execSQL("ALTER TABLE pedido ADD COLUMN tipoFrete INTEGER");
        db.execSQL("ALTER TABLE pedido ADD COLUMN valorFrete REAL DEFAULT 0.0");
        db.execSQL("ALTER TABLE pedido ADD COLUMN dataPrevisaoEntregaInicial VARCHAR");
        db.execSQL("ALTER TABLE pedido ADD COLUMN dataPrevisaoEntregaFinal VARCHAR");
    }

    private void upgrade104(SQLiteDatabase db){
        db.execSQL("ALTER TABLE pedido ADD COLUMN dataValidade VARCHAR");
    }

    private void upgrade105(SQLiteDatabase db){
        db.execSQL("ALTER TABLE cliente ADD COLUMN error_message VARCHAR");
    }

    private void upgrade106(SQLiteDatabase db){
        // CREATE INDEX without IF NOT EXISTS fails if the index is already there, so each index
        // step relies on the oldVersion check in onUpgrade to run only once.
        db.execSQL("CREATE INDEX cliente_cpf_idx ON cliente (cpf ASC)");
        db.execSQL("CREATE INDEX cliente_cnpj_idx ON cliente (cnpj ASC)");
    }

    private void upgrade107(SQLiteDatabase db){
        // The column name keeps this exact capitalisation, and the index below refers to it the
        // same way.
        db.execSQL("ALTER TABLE usuario ADD COLUMN Id VARCHAR");
        db.execSQL("CREATE INDEX usuario_Id_idx ON usuario (Id ASC)");
    }

    private void upgrade108(SQLiteDatabase db){
        // Moves the stored login from the offline_auth table into shared preferences and then
        // drops the table. Only the first row is read; with zero rows, nothing is copied but the
        // table is still dropped.
        Cursor cursor = db.rawQuery("SELECT * FROM offline_auth",new String[0]);

        if (cursor.getCount() > 0){
            cursor.moveToFirst();

            String authKey = cursor.getString(cursor.getColumnIndex("v2Token"));

            String accessToken = cursor.getString(cursor.getColumnIndex("v3AccessToken"));
            String refreshToken = cursor.getString(cursor.getColumnIndex("v3RefreshToken"));
            String userName = cursor.getString(cursor.getColumnIndex("userName"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));

            // Needs the Toothpick scope of App.instance to be open with a
            // SharedPreferencesController binding, because this runs inside Android's database
            // upgrade and not from a screen.
            SharedPreferencesController preferences = Toothpick.openScope(App.instance)
                    .getInstance(SharedPreferencesController.class);

            preferences.setUserAuthKeyV2(authKey);
            preferences.setUserAuthKeyV3(accessToken);
            preferences.setUserRefreshKeyV3(refreshToken);
            // The refresh key copied above is marked as still valid, so the migrated login can be
            // used to refresh the session.
            preferences.setUserRefreshKeyV3Invalid(false);

            preferences.setUserIdV3(userId);
            preferences.setUserNameV3(userName);
        }

        // The cursor is closed before the DROP so no open read remains on the table being removed.
        cursor.close();
        db.execSQL("DROP TABLE offline_auth");
    }

    private void upgrade109(SQLiteDatabase db){
        db.execSQL("CREATE INDEX cliente_error_message_idx ON cliente (error_message ASC)");
    }

    private void upgrade110(SQLiteDatabase db){
        db.execSQL("ALTER TABLE pedido_item ADD COLUMN observacao VARCHAR");
    }

    private void upgrade111(SQLiteDatabase db){
        db.execSQL("ALTER TABLE cliente ADD COLUMN vendedorPreferencialId VARCHAR");
        db.execSQL("CREATE INDEX cliente_vendedorPreferencialId_idx ON cliente (vendedorPreferencialId ASC)");
    }

    private void upgrade112(SQLiteDatabase db){
        // Order items created between schemas 110 and 112 got NULL observacao from the ALTER in
        // upgrade110; this turns them into empty strings so every row has a text value.
        db.execSQL("UPDATE pedido_item SET observacao='' WHERE observacao IS NULL");
    }

    private void upgrade113(SQLiteDatabase db){
        db.execSQL("CREATE INDEX cidade_nome_idx ON cidade (nome ASC)");
        db.execSQL("CREATE INDEX cidade_sigla_uf_idx ON cidade (sigla_uf ASC)");
    }

    private void upgrade114(SQLiteDatabase db){
        // Existing user rows get NULL for both new limit columns, since no DEFAULT is given.
        db.execSQL("ALTER TABLE usuario ADD COLUMN PercentualMaximoDeDesconto FLOAT");
        db.execSQL("ALTER TABLE usuario ADD COLUMN PercentualMaximoDeAcrescimo FLOAT");

        // index faltante
        db.execSQL("CREATE INDEX id_usuario_idx ON usuario_permissao_acesso (id_usuario ASC)");

        // Atualiza valores de versões anteriores
        SharedPreferencesController preferences = Toothpick.openScope(App.instance)
                .getInstance(SharedPreferencesController.class);

        // The preference limits are set once for every install that passes this step. An install
        // coming from below 117 also has the increase limit rewritten by upgrade117.
        preferences.setPercentualMaximoDesconto(100);
        preferences.setPercentualMaximoAcrescimo(9999999);
    }

    private void upgrade115(SQLiteDatabase db){
        // Clears the stored V3 access token before the product table is rebuilt.
        Toothpick.openScope(App.instance)
                .getInstance(SharedPreferencesController.class)
                .setUserAuthKeyV3(null);

        // Rebuilds produto so that it gains the imagem_produto_id column and a primary key on id,
        // which an ALTER TABLE cannot add.
        db.execSQL("CREATE TABLE produto_backup AS SELECT categoria, codigo_online, controlar_numero_serie, id, id_produto, identificar_vendedor, marca, nome, origem_produto, preco_custo, preco_minimo_venda, preco_venda, referencia_interna_produto, situacao, tipo_grade, tipo_item, tipo_produto, unidade_medida FROM produto");

        db.execSQL("DROP TABLE produto");
        // With PRIMARY KEY (id), two old rows sharing an id would make the copy below throw.
        // Copied rows get NULL in imagem_produto_id, because that column is not in the insert
        // list.
        db.execSQL("CREATE TABLE produto ( categoria INTEGER, codigo_online INTEGER, controlar_numero_serie INTEGER, id VARCHAR, id_produto INTEGER, identificar_vendedor INTEGER, marca VARCHAR, nome VARCHAR, origem_produto INTEGER, preco_custo [DOUBLE PRECISION], preco_minimo_venda [DOUBLE PRECISION], preco_venda [DOUBLE PRECISION], referencia_interna_produto VARCHAR, situacao INTEGER, tipo_grade INTEGER, tipo_item INTEGER, tipo_produto INTEGER, unidade_medida INTEGER, imagem_produto_id VARCHAR, PRIMARY KEY ( id )); ");

        executeSql(db, "INSERT INTO produto(categoria, codigo_online, controlar_numero_serie, id, id_produto, identificar_vendedor, marca, nome, origem_produto, preco_custo, preco_minimo_venda, preco_venda, referencia_interna_produto, situacao, tipo_grade, tipo_item, tipo_produto, unidade_medida) select categoria, codigo_online, controlar_numero_serie, id, id_produto, identificar_vendedor, marca, nome, origem_produto, preco_custo, preco_minimo_venda, preco_venda, referencia_interna_produto, situacao, tipo_grade, tipo_item, tipo_produto, unidade_medida FROM produto_backup");
        db.execSQL("DROP TABLE produto_backup");

        // The indexes are created after the copy, because dropping the old table also dropped any
        // indexes it had.
        db.execSQL("CREATE INDEX produto_categoria_idx ON produto (categoria ASC)");
        db.execSQL("CREATE INDEX produto_nome_idx ON produto (nome ASC)");
        db.execSQL("CREATE INDEX produto_image_produto_id_idx ON produto (imagem_produto_id ASC)");
    }

    private void upgrade116(SQLiteDatabase db){
        db.execSQL("ALTER TABLE produto ADD COLUMN imagem_url_pequena VARCHAR");
        db.execSQL("ALTER TABLE produto ADD COLUMN imagem_url_grande VARCHAR");

    }

    private void upgrade117(){
        // Atualiza valores de versões anteriores
        SharedPreferencesController preferences = Toothpick.openScope(App.instance)
                .getInstance(SharedPreferencesController.class);

        preferences.setPercentualMaximoAcrescimo(9999999);
    }

    private void upgrade118(SQLiteDatabase db){
        // The column names here have to match what MultiplicadorModel maps, since the OrmLite DAO
        // later reads and writes this hand-made table.
        db.execSQL("CREATE TABLE multiplicador (id VARCHAR , id_produto VARCHAR , id_unidade_medida VARCHAR , quantidade `DOUBLE PRECISION` , sigla VARCHAR , PRIMARY KEY (id))");
        db.execSQL("CREATE INDEX multiplicador_sigla_idx ON multiplicador (sigla ASC)");
        // Existing products get NULL here, meaning no multiplier is linked yet.
        db.execSQL("ALTER TABLE produto ADD COLUMN multiplicador_id VARCHAR");
    }

    private void upgrade119(SQLiteDatabase db){
        db.execSQL("ALTER TABLE cliente ADD COLUMN id_tabela_preco INTEGER");
    }

    private void upgrade120(SQLiteDatabase db){
        db.execSQL("ALTER TABLE pedido_item ADD COLUMN multiplicador_id VARCHAR");
    }

    private void upgrade121(SQLiteDatabase db){
        db.execSQL("ALTER TABLE tabela_preco_regra_especial ADD COLUMN percentual `DOUBLE PRECISION`");
    }
    private void upgrade122(SQLiteDatabase db){
        // Changes the type of codigo_pedido_venda without rebuilding the table. The old column is
        // renamed and kept, a varchar(20) column takes the original name, and the values are
        // copied across with a cast.
        db.execSQL("ALTER TABLE pedido RENAME COLUMN codigo_pedido_venda TO codigo_pedido_venda_old");
        db.execSQL("ALTER TABLE pedido ADD COLUMN codigo_pedido_venda varchar(20)");
        // Example: an order whose old code is 1523 ends with codigo_pedido_venda '1523', and
        // codigo_pedido_venda_old still holds 1523.
        db.execSQL("UPDATE pedido SET codigo_pedido_venda = CAST(codigo_pedido_venda_old AS varchar(20))");
    }
    private void upgrade123(SQLiteDatabase db){
        db.execSQL("ALTER TABLE multiplicador ADD COLUMN excluido Boolean");
    }

    private void upgrade124(SQLiteDatabase db){
        // DEFAULT 0 gives every existing configuration row a false value for the new flag instead
        // of NULL.
        db.execSQL("ALTER TABLE configuracoes ADD COLUMN imagensAltaQualidade Boolean DEFAULT 0");
    }
    /**
     * Compiles the text as a single prepared statement and runs it. The INSERT ... SELECT copies
     * in the rebuild steps go through here, and the other statements go through execSQL.
     */
    private void executeSql(SQLiteDatabase db, String sql) {
        db.compileStatement(sql).execute();
    }

    /**
     * The drops pass true as the ignore-errors flag, so a table that does not exist is skipped
     * instead of stopping the loop. The dropped tables are the same set that onCreate creates.
     */
    private void oldStrategy(SQLiteDatabase db, ConnectionSource connectionSource) {
        // recriação da base
        try {
            TableUtils.dropTable(getPedidoItemDao(), true);
            TableUtils.dropTable(getPedidoMeioPagamentoDao(), true);
            TableUtils.dropTable(getPedidoDao(), true);
            TableUtils.dropTable(getFinalizadorDao(), true);
            TableUtils.dropTable(getParametrosGeraisDao(), true);
            TableUtils.dropTable(getCategoriaDao(), true);
            TableUtils.dropTable(getUnidadeMedidaDao(), true);
            TableUtils.dropTable(getUsuarioDao(), true);
            TableUtils.dropTable(getUsuarioPermissaoDao(), true);
            TableUtils.dropTable(getProdutoDao(), true);
            TableUtils.dropTable(getProdutoGradeDao(), true);
            TableUtils.dropTable(getProdutoSinonimoDao(), true);
            TableUtils.dropTable(getProdutoKitDao(), true);
            TableUtils.dropTable(getMultiplicadorDao(), true);
            TableUtils.dropTable(getMarcaDao(), true);
            TableUtils.dropTable(getEstoqueDao(), true);
            TableUtils.dropTable(getClienteDao(), true);
            TableUtils.dropTable(getTabelaPrecoDao(), true);
            TableUtils.dropTable(getTabelaPrecoReDao(), true);
            TableUtils.dropTable(getFilialFinalizadorDao(), true);
            TableUtils.dropTable(getFilialDao(), true);
            TableUtils.dropTable(getCidadeDao(), true);
            TableUtils.dropTable(getConfiguracoesDao(), true);
        } catch (SQLException e) {
            // If a drop still throws, the error is logged and any tables after it in the list are
            // not dropped, but onCreate below runs anyway.
            Timber.e(e, "errror dropping tables");
        }
        // onCreate uses createTable without an if-not-exists form, so it relies on the drops above
        // having removed every table.
        onCreate(db, connectionSource);
    }

    // DAO DE CIDADE
    public CidadeDao getCidadeDao() throws SQLException {
        if(cidadeDao == null){
            // Built with its own constructor instead of getDao, so the instance comes straight
            // from this class and is cached only in this field.
            cidadeDao = new CidadeDao(getConnectionSource(), CidadeModel.class);
        }
        return cidadeDao;
    }

    // DAO CONFIGURAÇÔES DO APLICATIVO
    public Dao<ConfiguracoesModel, Integer> getConfiguracoesDao() throws SQLException {
        if(configuracoesDao == null){
            // getDao comes from the OrmLite helper and returns the DAO that OrmLite builds for the
            // model class; the field keeps it so later calls skip the lookup.
            configuracoesDao = getDao(ConfiguracoesModel.class);
        }
        return configuracoesDao;
    }

    // DAO DE FINALIZADORES
    public Dao<FinalizadorModel, Integer> getFinalizadorDao() throws SQLException {
        if(finalizadorDao == null){
            finalizadorDao = getDao(FinalizadorModel.class);
        }
        return finalizadorDao;
    }

    // DAO DE PARAMETROS GERAIS DE SISTEMA
    public Dao<ParametrosGeraisSistemaModel, Integer> getParametrosGeraisDao() throws SQLException {
        if(parametrosGeraisDao == null){
            parametrosGeraisDao = getDao(ParametrosGeraisSistemaModel.class);
        }
        return parametrosGeraisDao;
    }

    // DAO DE CATEGORIA
    public CategoriaDao getCategoriaDao() throws SQLException {
        if (categoriaDao == null){
            // The generic return type of getDao is inferred as CategoriaDao here, so the DAO that
            // OrmLite builds for CategoriaModel must be of that class, or the assignment throws a
            // ClassCastException. The same holds for the produto grade, estoque and tabela preco
            // getters.
            categoriaDao = getDao(CategoriaModel.class);
        }
        return categoriaDao;
    }

    public Dao<UnidadeMedidaModel, Integer> getUnidadeMedidaDao() throws SQLException {
        if(unidadeMedidaDao == null){
            unidadeMedidaDao = getDao(UnidadeMedidaModel.class);
        }
        return unidadeMedidaDao;

    }

    public Dao<MarcaModel, UUID> getMarcaDao() throws SQLException {
        if(marcaDao == null){
            marcaDao = getDao(MarcaModel.class);
        }
        return marcaDao;

    }

    public UsuarioDao getUsuarioDao() throws SQLException {
        if (usuarioDao == null) {
            // The constructor takes only the connection source, so the model class is fixed inside
            // UsuarioDao itself.
            usuarioDao = new UsuarioDao(getConnectionSource());
        }
        return usuarioDao;

    }

    /**
     * SneakyThrows lets a SQLException from the constructor pass without a throws clause; at
     * runtime it is still a SQLException, so the catch blocks in onCreate and oldStrategy still
     * catch it.
     */
    @SneakyThrows
    public UsuarioPermissaoDao getUsuarioPermissaoDao() {
        if (usuarioPermissaoDao == null) {
            usuarioPermissaoDao = new UsuarioPermissaoDao(getConnectionSource());
        }
        return usuarioPermissaoDao;
    }

    public PedidoDao getPedidoDao() throws SQLException {
        if(pedidoDao == null){
            // Calling this also builds and caches the client and order-item DAOs if they are not
            // built yet, so the three stay the same shared instances.
            pedidoDao = new PedidoDao(getConnectionSource(), PedidoModel.class, getClienteDao(), getPedidoItemDao());
            // initialize() runs right after construction and before the DAO is cached, so no
            // caller ever receives it before that call.
            pedidoDao.initialize();
        }
        return pedidoDao;
    }

    public PedidoItemDao getPedidoItemDao() throws SQLException {
        if (pedidoItemDao == null) {
            pedidoItemDao = new PedidoItemDao(getConnectionSource(), PedidoItemModel.class);
            pedidoItemDao.initialize();
        }
        return pedidoItemDao;
    }

    public PedidoMeioPagamentoDao getPedidoMeioPagamentoDao() throws SQLException {
        if (pedidoMeioPagamentoDao == null) {
            pedidoMeioPagamentoDao = new PedidoMeioPagamentoDao(getConnectionSource(), PedidoMeioPagamentoModel.class);
            pedidoMeioPagamentoDao.initialize();
        }
        return pedidoMeioPagamentoDao;
    }

    public MultiplicadorDao getMultiplicadorDao() throws SQLException {
        if (multiplicadorDao == null) {
            multiplicadorDao = new MultiplicadorDao(getConnectionSource(), MultiplicadorModel.class);
        }
        return multiplicadorDao;
    }

    public ProdutoDao getProdutoDao() throws SQLException {
        if(produtoDao == null){
            // Four other DAOs are resolved first and passed in. Each getter caches its result, so
            // building the product DAO never creates a second copy of any of them.
            produtoDao = new ProdutoDao(getConnectionSource(), ProdutoModel.class, getProdutoSinonimoDao(), getEstoqueDao(), getUnidadeMedidaDao(), getPedidoItemDao());
            produtoDao.initialize();
        }

        return produtoDao;
    }

    public ProdutoGradeDao getProdutoGradeDao() throws SQLException {
        if(produtoGradeDao == null){
            produtoGradeDao = getDao(ProdutoGradeModel.class);
        }

        return produtoGradeDao;
    }

    public Dao<ProdutoSinonimoModel, Integer> getProdutoSinonimoDao() throws SQLException {
        if(produtoSinonimoDao == null){
            produtoSinonimoDao = getDao(ProdutoSinonimoModel.class);
        }

        return produtoSinonimoDao;
    }

    public Dao<ProdutoKitModel, Integer> getProdutoKitDao() throws SQLException {

        if(produtoKitDao == null){
            produtoKitDao = getDao(ProdutoKitModel.class);
        }

        return produtoKitDao;
    }

    public EstoqueDao getEstoqueDao() throws SQLException {
        if(estoqueDao == null){
            estoqueDao = getDao(EstoqueModel.class);
        }

        return estoqueDao;
    }

    public ClienteDao getClienteDao() throws SQLException {
        if(clienteDao == null){
            clienteDao = new ClienteDao(getConnectionSource(), ClienteModel.class);
        }

        return clienteDao;
    }

    public TabelaPrecoDao getTabelaPrecoDao() throws SQLException {
        if(tabelaPrecoDao == null){
            tabelaPrecoDao = getDao(TabelaPrecoModel.class);
        }
        return tabelaPrecoDao;
    }

    public Dao<TabelaPrecoREModel, Integer> getTabelaPrecoReDao() throws SQLException {
        if(tabelaPrecoReDao == null){
            tabelaPrecoReDao = getDao(TabelaPrecoREModel.class);
        }

        return tabelaPrecoReDao;
    }

    public FilialDao getFilialDao() throws SQLException {
        if(filialDao == null){
            filialDao = new FilialDao(getConnectionSource(), FilialModel.class);
            filialDao.initialize();
        }
        return filialDao;
    }

    public Dao<FilialFinalizadorModel, Integer> getFilialFinalizadorDao() throws SQLException {
        if(filialFinalizadorDao == null){
            filialFinalizadorDao = getDao(FilialFinalizadorModel.class);
        }
        return filialFinalizadorDao;
    }

    public FilialModel getLojaDeTrabalho(UsuarioModel usuario) throws SQLException {
        // Finds the user's work branch. An idFilialTrabalho of 0 is taken to mean no branch, and
        // null is returned without a query.
        int idFilialTrabalho = usuario.getIdFilialTrabalho();

        FilialModel loja = null;

        if (idFilialTrabalho != 0) {
            // queryForId also gives null when no branch row has that id, so callers must handle
            // null in both cases.
            loja = getFilialDao().queryForId(idFilialTrabalho);
        }

        return loja;
    }


    public void clearPedidoItem() throws SQLException {
        // Each clear method deletes every row of one table through OrmLite, but keeps the table
        // and its schema.
        TableUtils.clearTable(getConnectionSource(), PedidoItemModel.class);
    }

    public void clearPedidoMeioPagamento() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), PedidoMeioPagamentoModel.class);
    }

    public void clearPedido() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), PedidoModel.class);
        // Called after the rows are gone, so it always runs on an empty pedido table. If
        // clearTable throws, it is not called.
        getPedidoDao().resetIndex();
    }

    public void clearCidade() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), CidadeModel.class);
    }

    public void clearFinalizador() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), FinalizadorModel.class);
    }

    public void clearParametroGerais() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), ParametrosGeraisSistemaModel.class);
    }

    public void clearCategoria() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), CategoriaModel.class);
    }

    public void clearUnidadeMedida() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), UnidadeMedidaModel.class);
    }

    public void clearMarca() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), MarcaModel.class);
    }

    public void clearUsuario() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), UsuarioModel.class);
    }

    public void clearUsuarioPermissao() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), UsuarioPermissaoModel.class);
    }

    public void clearProduto() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), ProdutoModel.class);
    }

    public void clearProdutoGrade() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), ProdutoGradeModel.class);
    }

    public void clearProdutoSinonimo() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), ProdutoSinonimoModel.class);
    }

    public void clearProdutoKit() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), ProdutoKitModel.class);
    }

    public void clearEstoque() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), EstoqueModel.class);
    }

    public void clearCliente() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), ClienteModel.class);
    }

    public void clearTabelaPreco() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), TabelaPrecoModel.class);
    }

    public void clearTabelaPrecoRe() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), TabelaPrecoREModel.class);
    }

    public void clearMultiplicador() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), MultiplicadorModel.class);
    }

    public void clearFilial() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), FilialModel.class);
    }

    public void clearFilialFinalizador() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), FilialFinalizadorModel.class);
    }

    public void clearConfiguracoes() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), ConfiguracoesModel.class);
    }

    /**
     * Empties each of the tables that onCreate creates, one after another, with no transaction. If
     * one clear throws, the tables after it keep their rows.
     */
    public void clearAll() throws SQLException {
        // The order items and payments are deleted before their orders, and clearPedido runs its
        // extra step on the pedido DAO in the process.
        clearPedidoItem();
        clearPedidoMeioPagamento();
        clearPedido();
        clearCidade();
        clearFinalizador();
        clearParametroGerais();
        clearCategoria();
        clearUnidadeMedida();
        clearMarca();
        clearUsuario();
        clearUsuarioPermissao();
        clearProduto();
        clearProdutoGrade();
        clearProdutoSinonimo();
        clearProdutoKit();
        clearMultiplicador();
        clearEstoque();
        clearCliente();
        clearTabelaPreco();
        clearTabelaPrecoRe();
        clearFilial();
        clearFilialFinalizador();
        clearConfiguracoes();

    }
}
