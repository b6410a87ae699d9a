package br.com.altavo.hipervendas.controllers;

import android.content.Context;

import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.model.ConfiguracoesModel;

import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

public class ConfiguracoesController {

    public static ConfiguracoesModel loadConfig(Context context){
        ConfiguracoesModel config = new ConfiguracoesModel();
        try {
            List<ConfiguracoesModel> configuracoes = DatabaseHelper.getInstace(context).getConfiguracoesDao().queryForAll();
            if(configuracoes.size() == 0){
                //Caso não existam configurações gravadas salvar a padrão e usa-la
                // TODO: determinar onde o sistema deve criar(ou nao) as configurações
                DatabaseHelper.getInstace(context).getConfiguracoesDao().createOrUpdate(config);
            }else{
                config = configuracoes.get(0);
            }

        } catch (SQLException e) {
            Timber.d(e);
        }
        return config;
    }
}
